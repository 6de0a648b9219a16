/*
 * Holds a fixed table of 160 Base64 text constants, encodedA through encodedFD, and four
 * 16-character plain text constants, with no methods and no mutable state. Every field is public
 * static final and is set only from string literals, so each one is a compile-time constant that
 * javac copies into any class that reads it. Editing a value therefore takes effect in a reader
 * only after that reader is recompiled against this class. The class never decodes, checks or
 * compares any value, and no call order applies. Because no constructor is declared, the default
 * public no-argument one exists, but an instance holds nothing since every member is static.
 */
package com.draratro.spe.bdj.net.protocol;

/**
 * <P> Title: ProtocolStrings.java </P>
 * <P> Description: Class containing hard coded Base-64 encoded protocol strings. </P> 
 */

public class ProtocolStrings
{
	/**
	 * The two literals joined by + form one constant expression, so the full value is built at
	 * compile time and no concatenation runs. The first literal here is 63 characters long, which
	 * is not a multiple of four, so neither half is valid Base64 on its own; only the joined
	 * 88-character value decodes. With two trailing padding characters that gives 88 / 4 * 3 - 2 =
	 * 64 bytes.
	 */
	public static final String encodedA  = "VGVaUSQuXiASRg4CLxIsPSs+NyUzLl4rWQA3al0jCiU9IRpWWDpYBzQuMRQXVFJ" +
	                                       "VERkSBhQhX2dbU1NQC2YCbg==";
	/**
	 * Here the first literal is 62 characters and the second 26, which is still 88 in total. The
	 * join happens at compile time, so the split point has no effect on the value. A line break
	 * may be moved freely as long as no character is added or dropped.
	 */
	public static final String encodedB  = "YFBlNQ4nXz0dOicwBzRcMiIgNlofIjk3AHAvQ1gbVC8qMQYyBgIHBzU2MgofOQ" +
	                                       "9UEEcGUBZAQEdRTlNmb1Fnaw==";
	/**
	 * Base64 is case-sensitive and each character carries six bits. Changing one character alters
	 * the decoded bytes. Adding or removing one shifts every later six-bit group and can leave the
	 * length or padding invalid.
	 */
	public static final String encodedC  = "BlREUDQzJx00AlQcDB4cGChANDwNEQgbBkIqcQY4MSEFMRxQPDRbAlREDTY5CV" +
	                                       "ETHUEGCQIfWn1aRWllcnJCTQ==";
	/**
	 * The trailing == means the last four-character group carries a single byte. Padding is valid
	 * only at the very end of the value, so it sits at the end of the second literal and never at
	 * the join.
	 */
	public static final String encodedD  = "fFBpMAc3FFYyQjwfDA9WGFYQPwYCHwc5X0g1C2cAUzwgCCc9KhMeRlcEHzULPg" +
	                                       "shIwccKAEaRlgJBG5kc05ncw==";
	public static final String encodedE  = "aHljViUcPx0XEAcYJgBcHhELPTwoESQGR2c0cAVYMAQzEQ43WjEONTMlLwQPXg" +
	                                       "8fDzURJk4eVHhyW1V2AF9laQ==";
	/**
	 * The reference is final and String instances cannot be modified, so every reader sees the
	 * same text for the life of the program.
	 */
	public static final String encodedF  = "dwZkJFAhDF0VHQARJiY8MAIFXCQrEQUEcQYrQn4cFQEnITIrDUsAODwkLyccDW" +
	                                       "kzFhQcXTs7BUxqUk5tUgNAcQ==";
	/**
	 * Compile-time constant strings are interned, so fields or literals with identical text share
	 * one String object. For that reason == can appear to work on these constants, while equals is
	 * what compares content for strings built at run time.
	 */
	public static final String encodedG  = "YlMFKwUeNxwgLzA2BhxQJRVDXTIYXy4VRHUZBEIpCBRTLQBdCkcCNCoWBRk7BE" +
	                                       "skRDBdA0AQeGZ8b3F6DlxeXg==";
	/**
	 * This value contains '/', and encodedA contains '+', so these values use the standard Base64
	 * alphabet. A URL-safe decoder expects '-' and '_' in those places and would reject them.
	 */
	public static final String encodedH  = "S3FWCiBXEAU/Qx9DAxwNRDJANywQLiI8VVVbZHYFAzQdIgNUXh05ADc0WTgDNQ" +
	                                       "0oHTxfJhsaUU5yW3hceUV/SA==";
	public static final String encodedI  = "aWEAICsPXyc0HzEeIRtWRioINFgSAxMDVnwcdEAUEDEqVUUNKEUqO1QdPgEeWn" +
	                                       "IjACpbCjQwRn91YnB0alJAbg==";
	/**
	 * The + at the end of the first literal is Java string concatenation and is not part of the
	 * encoded text. Anyone copying a value by hand must drop it, along with the quotes, to get the
	 * actual 88-character string.
	 */
	public static final String encodedJ  = "Z0ddMFc2A19SIwExBEAtPlMaNgoGB1sXUwpbcAsiKRE7UgAsMiAqMjEUJDxcXg" +
	                                       "MEIBQJMi9CBWN0Rlp0ewZDDA==";
	public static final String encodedK  = "RQEAViNUKDU2GQgwUBgwPxwbKBgEIF8FZkI8Z2tUXDgsPC8KMSI1NlEkIwsvJg" +
	                                       "oOQTosCEc9cgV8fWkGQX1bSg==";
	public static final String encodedL  = "V3MBPggqHi0pOilEEDgtDA1KMAgnIVJaAnAUW2Y9EjEaCgEQGzs5J1M8HioGKn" +
	                                       "0vDTwGEi5BYU5qX2NlYQZteg==";
	public static final String encodedM  = "c3NqKxM2FjY8JytGHy0PBB0bVRElEw9ZXHNdf2gaIjBaEkMRXj8ZOTAZBTZULX" +
	                                       "0GNjEqJy0deFFxWVdzTHJnag==";
	public static final String encodedN  = "dmBiKCA0LzwkET0XDx4JEFE7DC4iUiBde38fVEQfPAQeIBULARcEHgo5KhAfPW" +
	                                       "42BygfJB8yV1ZoYHNWSFR4CQ==";
	public static final String encodedO  = "X3UBF1UUMAc/J1xEDjogRAc/KQA8GgEacFgqWXAAVEY5AhMRDygDPStACAsZBE" +
	                                       "FdGUICMRAgX3UPdl5SdG9bTA==";
	public static final String encodedP  = "fVVgACAsFgNTEFcyFk0CGQMILgEtXCkdckg8dXsqIw06CjEjGwotEygVWjgcOF" +
	                                       "IABwgjUU4lQU53R1hWYUBAaQ==";
	public static final String encodedQ  = "eVZCKAAeKAczQgY9Ug8hBRxFIx9fLiM2Q2cpeFg/NDs8BCAiLjYHGQZDKkcZHm" +
	                                       "5TJEoMXQM6b2xyZ30CAG1vUw==";
	public static final String encodedR  = "WUdZPlAsMwggTVMFXAQOLyAwEgUjABAtZ2oGYwsDKjI9HhgdPRQ8OzczEyopCg" +
	                                       "MXRSQ7U0FEYmJbBgxcSltxXw==";
	public static final String encodedS  = "R0hxFioQAyssAVMzEBMBRAk/LSIYIToKWX0vekUqJB0BMTRdW0IbMQkyAgpaP3" +
	                                       "4cQjobDT4wcVBTc24FCUdFcw==";
	public static final String encodedT  = "dgBdEgsOXiAMPBIgEiIENgwqIyQIGhhWRGsaa2cKDzkcJSdcOShaOzQbOkoXBk" +
	                                       "9QGShTF0BGU0AIUg96AF8PUg==";
	public static final String encodedU  = "fXd7NDIvViAgQAEdPBgGIlFHBCUHAB4ATgUdRwc/LUEeKRwoHRkKHys9XhNaOU" +
	                                       "4qNAEHBCY3TFJudgtzalFfXQ==";
	public static final String encodedV  = "XXEAVik8M1owIBJHV0wcFwpHXCgiKTshdVw0QFocFQ0dMzxXJiA5SVUTHj4ZB1" +
	                                       "4xRkoMKA0kfWZKQVhNDXZGdg==";
	public static final String encodedW  = "AQR0MCMpFx8QTAAEHTkkM1UrVTkPMyMCdUAoAng0CAQ7FR4CJiskIQo4KR0dWV" +
	                                       "QOB0cBHwYZYmJxX19+aXBmQw==";
	public static final String encodedX  = "VAFAKVZXDRgCQjICFSEkLCsDCDoAXV4BW2skfmYALDEfHzAjPAIqOg1OMQQoNE" +
	                                       "EyASEtJC8gYlpyeAoHTk15dA==";
	public static final String encodedY  = "eFZyJyMqLiMpBT0QKA1QRDFCNSItPSMkBHReQVBdEU8YMAEqOkcEFx0tMxUrD2" +
	                                       "09DTcIURsMeQx2B1RGYXlCQQ==";
	public static final String encodedZ  = "S0VGDzAMHCBRTRIvMTsoJz0aDT4MKi8ncXw5RFFfJiMdN0ZXBisHMj0/XDcJD0" +
	                                       "ohDysRFURDfkQKWlphVwV0Sg==";
	/**
	 * Two-letter suffixes start here and run AA to AZ, then BA to BZ, and on through the alphabet.
	 * Together with the 26 single-letter fields this makes 160 encoded constants, ending at
	 * encodedFD.
	 */
	public static final String encodedAA = "aHYLKAIfDhs/BBUPJCUdPFw5LgwtDQdecAM+XgMsKThZBQcNMQMpChYCMhxeFl" +
	                                       "knEBwfDxg/QwBwD0xZW1UDfQ==";
	public static final String encodedAB = "CVwDJF8tHAwVHyccMxYkMic0AQQtXj8BX1cfZlwMDh4hLREBPgpcJFQeGgJaD3" +
	                                       "0xMh0nLhYfbX1gUE4FUHFAVA==";
	public static final String encodedAC = "X14AICENN1spRgolJzEkABRKLRMZJSk7cX9UV1tUHU8hDT4nLyEEPjYVUiEUPQ" +
	                                       "ggHAMKDBQ2Z31RRA8Ea1EEeA==";
	public static final String encodedAD = "BGd5UCc+LwgzJC8mFgIcExIxLVoaMgM4RlE+WQIYFwIaBEFcMzwjFBUWHhc3H1" +
	                                       "VcEAsPDgckX0Z0ZXpdSAJbDg==";
	public static final String encodedAE = "U1sBJyhVHF8MAh8lMBczLRYbHCkBDBpXfmgsR2MkHBszNC01JggDRyEZJzdaPX" +
	                                       "4iQjsFEhoWRFlsTUhHSX16TA==";
	public static final String encodedAF = "RkpyAzIiUg4xMQQ5NBI0NFRCNzsSExILZF0BBUQjMiYMNiQjExo1GglHHxM7Al" +
	                                       "oOLR89Kw83BHF1UVgEXgd+eg==";
	public static final String encodedAG = "WUhRJwouMBoxRCswMRhVNjcgLyVZUw0jU3wmeQUCHE9SMi0gIgYuFBMyBTgLX2" +
	                                       "knFhQBCycWX1lubWFzYAEBAA==";
	public static final String encodedAH = "W2JpUDQzE1wwBSk3UTwgBVUwBFMJJl4Jf2cqUXkFXAUBAyU/Bx5eCjYtWSgvB3" +
	                                       "4qMBdYUyAOUgB/fXRkeW0Fbg==";
	public static final String encodedAI = "QV9lITE8MzsWPys2XAMHHQEqKjEpLAwDXWgFflAiNTQYDBEQMhUeMVFGLB0FFg" +
	                                       "wBRhFZPxQ9fWZIZWx6SntNTg==";
	public static final String encodedAJ = "YUFVVBY8NTsyMhNBATNdB1A+ByxbBhMFfmNff0QYVTo6AwM2IyIlGRcROTsfXl" +
	                                       "kGBRhSUQ4xAll/fVh7bANxdw==";
	public static final String encodedAK = "QmsKKRQoLgYcIRAkDAIjJgJKFTwQCTseVWMDdH0nMjEgIkNQUjBWIgsdCjs1I0" +
	                                       "FVA0FeCic/cGwNbkNYbU9RSg==";
	public static final String encodedAL = "SHdKEj8VLChVPCgGEC9VRBZDNS5cHTwVZGckenNeFhkZLAQoPSs3SQchBwJYWn" +
	                                       "QvADooNxsnc2V9DlpYCFMGCw==";
	public static final String encodedAM = "A35xMhY/DgYoGBIvIBdXAxAFXF0eKAEOUmomeHosA0YFDDAzDz5bMQgZJj8eBQ" +
	                                       "IWLUslKCcxT25JWVBbYAQCDg==";
	public static final String encodedAN = "X1l/HCFQEwQPFwAvFyEJGDIkPRocJjIFeEtedVw5XT4kHyQCPRoFHjYwEjgKVG" +
	                                       "0JASsBCRw1cgZxXnRUYkF0Xw==";
	public static final String encodedAO = "CEpgXggqARtUGScxJh0VFxUVFQocByMieGZVUkAICiEzKgFVCBYZPyg4DT8iAE" +
	                                       "8SAyY/NANHDHVodnhEQXUGTQ==";
	public static final String encodedAP = "dH5ECzMSCyMSGShAVDFcBwgDIB88BiItRUAFREsJVSUiDB4JAUAEHyktMUouKF" +
	                                       "5WHQcJPR4ucUFQAQEEYnNEWA==";
	public static final String encodedAQ = "ZgN5AAlQMiQrQQcjIwEpETIqUjMvIigaBHMpdgQOJhRTLRgyDEQ/Ox8QEThUBl" +
	                                       "xSHkAOAEM7A0VvAXVCTk9Dcg==";
	public static final String encodedAR = "fwJhIy4sIBwfAzMWUTwkJTM0EBlTOVI1bl4BQVUhICIFURYiE0oGOFI+OisJDX" +
	                                       "MvEDElLA0hWUxhTUtuaQV6CQ==";
	public static final String encodedAS = "RWtEDisNDAMLPisSDhMtFjRFPzMGLxsLAVZaVGIrMicICQQrLCgBNCcTARNVNg" +
	                                       "0zQktYBgYdYQRoAglHc31tVw==";
	public static final String encodedAT = "AHcHFANWKBYDIScPCxtTLCM4CTk/Uz8cVnUDBEsEExIAMi5QJj45GT8iUwUYXg" +
	                                       "JdAiYSEEcHTXdPWkAFWlxFYQ==";
	public static final String encodedAU = "XXhCCFMIMVgPTVEMMy0mJT0AHzIPAh8+d0A8VlcoUhgSVDk2O0Q5PCIYHT40GF" +
	                                       "UjIRFfFwImAXF8AXdvTwNjdg==";
	public static final String encodedAV = "Z3RKExcMHgQxQx88DjghBCw3JlopKD44DF1fWnlbCTYNFjgICAQpFTMQPRsiPm" +
	                                       "kmRjgSFz8WfV5iRQ8HDFhNaw==";
	public static final String encodedAW = "BF5VLgMrMC5dDykSLz8yLSdELhsuLw0Le3Ffdn4gNgNYJzUVDDc7OytPDzQhXV" +
	                                       "YRLRMKKCATR19wdA5ZbGRcUg==";
	public static final String encodedAX = "WGJxUC8NEV4DEi89CzEKQVMWXRISDjomXgoKC1NZARNYMUMoJx8IHFYnOyg1VX" +
	                                       "pUMhdSMxIfAmZ2Dg1+a0MBUg==";
	public static final String encodedAY = "ZHVmUREHLwQvGzcsCBIUQisTIAg4IQ0Bd1tfaVoiLBUbLy4jKQgmKCEiGz0CAV" +
	                                       "cMIBEvIjBCAltPQ1QAcmZDSw==";
	public static final String encodedAZ = "U10AJDIMAVgrESo4UyQcMixGDQIELCA5ZFBbf0EcMTwzE04RJxYISTYnJ0Y6Jg" +
	                                       "wyQBgAVi0iBWB7blBDAF9CSA==";
	/**
	 * Reading one of these fields from another class does not initialize this class, because
	 * access to a constant variable is resolved at compile time. This class also has no static
	 * initializer whose running could depend on that.
	 */
	public static final String encodedBA = "QEZrCBUcAzgXIAJMAAwxAxU1IgECWA4/XncIYnRfPzkPUQA2UjAdOAE8Jj4cLQ" +
	                                       "kgMBg/NB4iAAJrYU9ECllSUA==";
	public static final String encodedBB = "XFBiASU/IzsnAg8UVEQOMBdAHDgZBQ0MW0MGYQIJFgMFVzwCOhM8PQY4PjA6HF" +
	                                       "IfABo4KEEDYA0IWltVXE0Paw==";
	public static final String encodedBC = "QXBhXzUvUCkjRz8bMyxTOC1BFlsvOhleA3QVXHUEHUAvLjw/GQYCGgI5BCoBC1" +
	                                       "IEIBUvPzMkTXh+VnJgCX9taA==";
	public static final String encodedBD = "WHtaIz82PDgkMS8UXSAcRxA2UDIPP1M8Q10qUkY/NU4MAj4pKRMLGFUZJD0fOm" +
	                                       "oGJhcEFBgaemV8BF9icAcCWg==";
	public static final String encodedBE = "QGJ3UA8KIh0UBBYQFicEBQwqJzEDOwMbfEI7CwEqNUAcESEPI0RXO1FDJzoBCU" +
	                                       "JWGzlTIy8bAQxaZ0AAU2BxWw==";
	public static final String encodedBF = "Z0Z5HA9SBFYTLwYTNDpXBTUgJxxSJBstAEIfR3EGNwUMPjQCDQpaHz0bKDUmWk" +
	                                       "gvDhYFPSJADVNpBnJOamVGUA==";
	public static final String encodedBG = "AwMLVxA2NQEoGQ4UKhIvD1E6JFgjOBhbZF4IcmILEgYNHy4wGko6Gi4mPkojL0" +
	                                       "JVQiVbBhAXXGIBeldgTwJSQA==";
	public static final String encodedBH = "fVhGJCgjVAckTDYvUiBWBAs7PDo6UyQlDQMKelMKAhEJFCEdGxMgFFAfCToAK3" +
	                                       "MzQAgNMRA3Y11RWgxabQUGfg==";
	public static final String encodedBI = "Wl1KCCAyFxooBwc8LC8BDRQIAjIwIRAjWlM/C0EoFxMqCQ8rEyQJHFU/IyQ+LV" +
	                                       "QSDSJdFQYwUkVqRlFGcnB1Sg==";
	public static final String encodedBJ = "ekt5MVQOP1oLRwYlUC8MFiRFNS85AAZfZndbXGADLUUOXg1TIhwqHQgBDRkOKH" +
	                                       "QVGiIZFQABQVAMc1hvDWR4XA==";
	public static final String encodedBK = "e2NwVBEvUgUPACYCFgMiFwRGVwATUgs1U1AUXgcCBiUJPiQdX0AXGjceLycUPV" +
	                                       "wgHRldUTwSAEFBdAhiamdfcg==";
	public static final String encodedBL = "fEtECQcjFBUVAy0DFz0ATAEhVSMCKQcbRwc5WVogUSMFF0ERWEU+AhdDKgUhKw" +
	                                       "MWDjMzXAQhAl9xeXRNflsCcQ==";
	public static final String encodedBM = "WV1DKwg8UgldOhcRNj0KQBA4V1InXFMsUQM8fl1UKUc+Hj4PLz4KATwfUjQUPk" +
	                                       "M9ThARIhYDZ2xCUFNRa25AfA==";
	public static final String encodedBN = "VWhJKywqETU/DwQ8LRwQRSs9PFk/PFocYHghcQIXHT0fHz8NAAI3IFwCXyoZPm" +
	                                       "0TBx4sKCMyYlAKRE1caXoDeA==";
	public static final String encodedBO = "SwJnJzAFMhlRQC84CCYIAAscDBI7DVwnWWoDY3gkEhJYLQUOWys9SFISXQpUKm" +
	                                       "gSMSI5NBExb15UT21Wf2FGAA==";
	public static final String encodedBP = "U39yJTw1FBVRRgYcCRwGTFMFD1wCOFoKUgEVfAojFTAmCkMoCkcmAjIjGQQeNE" +
	                                       "sHL0s8HCMaXXdReGFkfW1vaw==";
	public static final String encodedBQ = "YAdgXlYyF18kGhQPVhs3NjxHP1owIwEaXWVZdgc/MRQYNR5QKBkbJSItACIZB3" +
	                                       "gJRDtfNg4ZAlILD01QTgd2Vw==";
	public static final String encodedBR = "Zl1GVFYKHBYqLCAXIjwrMQQxUyQQDQtWVloCZEgLEEItBxBXPyskOghGXzwvCn" +
	                                       "cRQkUvFRMNAkdLDktFVQFAdw==";
	public static final String encodedBS = "ZgJSBS5XLhsrGjwbIAJQN10CMi4yWARYY0sFA2ckBE8KDkcPBTgAPwcmHRUjC3" +
	                                       "4rMSIsLEQwfwBcBndmag9TSQ==";
	public static final String encodedBT = "RmZFKQoJLS0QIiM8JEMCQwEqFjIDHwBcVnUKUlc1LjwTDQEvISBdEl01UkAmHn" +
	                                       "ALIxAbXT83XXtheHpnf1AHCQ==";
	public static final String encodedBU = "RktSIzwKXggcTCEEATciEl0bHwMtE1sjblMnQGgLChxeC0RUBic3P1Y/X0EoBg" +
	                                       "4cM0ZdVwEBAXh+eAtcSH5GSw==";
	public static final String encodedBV = "YEpBVVQvBSsNHSg5MUw2Oi9FISIpEQdbeF89QndaAABbVgERLCULOzwuKSY7VA" +
	                                       "gEQRUSKiUhAg1UYAkFXHhndg==";
	public static final String encodedBW = "d1FUKlFUViYQB1UvDwwROBc8XFIvGhwFDXcaA1wkHEExFBYmHktcSFMCESc/X0" +
	                                       "sQNAMMMSAzd1t2fVYFSmdzYQ==";
	public static final String encodedBX = "fUVqIQkzAgQvJSBGPToPBC4mXCMTXSs4bFpUSUEvKAY6LyM1XBc5JysnEQYEBl" +
	                                       "woQBUPVgIkAmZzfFJjDX9bCw==";
	public static final String encodedBY = "WFRfABcxByZWGCE0NTM1MQcQUAcvDTosDGMhcl9bKEEJXy4mU0oLJFQhUx8ML3" +
	                                       "08Jx4HLhIRbF0BVk12cERkSg==";
	public static final String encodedBZ = "AQJHAhYxKS0qRS0sAy00Hx86HClfXl4gBHw+V2Q0BC84KkErOzoeMSEUXScqX0" +
	                                       "4HQxcxEyM/TExeQWpxegMAaw==";
	/**
	 * Nothing in this class links the encoded fields to one another. Their only shared layout is
	 * one value written as two adjacent literals joined by +.
	 */
	public static final String encodedCA = "CXZ4Cj8gJw1cMjERCxk/RSshITETByEiBgcManUXMSMIFxQTADYrFwI4GAQPGW" +
	                                       "gcOzM6PSYSfU5ac0xAbFREYA==";
	public static final String encodedCB = "XnZ+MA8yNyMDByAxD0QWAhMaMwwNJSYeckYffmokDCcCLkIAEhQMElckMz4GLV" +
	                                       "EnBTwPPSBHbFhXXmtgDVRwUQ==";
	public static final String encodedCC = "YVFqIFEiBTstLw4mIDpSRCY3EBhbGS0ZeWokVXALNDY8DDMBHR4AGyMDP0VeGF" +
	                                       "M3AkEuEwA2X3x6DkhdCXAAQA==";
	public static final String encodedCD = "VV1aP18fHBo2AjJGLyBROC8xPS1dPDgcAQIUW0gVKAVaLAM3IkUHCVYHXgNdOm" +
	                                       "MgMCE6CEI5e0xZenQOe2RmVg==";
	/**
	 * encodedCE through encodedCH share their suffixes with plainCE through plainCH at the end of
	 * the class, but no code here relates a plain value to the encoded field of the same suffix.
	 */
	public static final String encodedCE = "AHNFLAQgHyErBDQUCkMIR1MBCAYODRgeUHM1QAZeDDMfDB4zDhMhMVAVWjA7JG" +
	                                       "ErFkIRBD8FW0RxTgEDUHgGaQ==";
	public static final String encodedCF = "WHNpNDxQEVYdGx8hNkAMGikRVlgPGV8cdgM6VkNbFQcTNRkqWiUnNBYZPAElPQ" +
	                                       "4rG0QeDSENZmRCA0NOamdgSA==";
	public static final String encodedCG = "XgpENDIuVCVUAyIgM0ZSQFIWAzE9BgMGbksqdWAIHEYgByYwDCEBH1YyOhQBFQ" +
	                                       "gTRDgOPRoMV0xaek1gfGdmSw==";
	public static final String encodedCH = "fEBCBCslIFwEMyAYPxYBRFQkLiI9OQwtbnEHS0sbUC4TPg0cBkQ1Gh0iLz07CG" +
	                                       "JTLgMIDREwXnV6RFUEVFR+Ww==";
	public static final String encodedCI = "dUZ8PAdeUjsuACQlPCwBGRQbLl8jAjM9AmQMUWE3MR1ZNjE9UzUOJRc1WxglD3" +
	                                       "4wRSooCCRDeU4NbUp+dG5wSg==";
	public static final String encodedCJ = "YwVEHg8cUSUjHlEnUBgmGFcAXS0EEgxeWUIVV1xUKS8qIDQcASRbIxM0GEo3LX" +
	                                       "goRR0vVzRNUVJOTX1DcVYEew==";
	public static final String encodedCK = "e3ZGMwNeHD4/OQQeJwM/EC8wKQIoGgEZeUgGUEIKAAEuCCEMLzFbBwpOIzkKBW" +
	                                       "40NgQuVDw4ZWB/B3xNeg9FSA==";
	public static final String encodedCL = "clRXEggTCiESQDQ+UhgmRT8CFDIvOgUsd2EhRXwnAQcyFQ0HXyc6EQgVWxUaNW" +
	                                       "8yDUAiKB8SBg1Bc1N4dl5yfQ==";
	public static final String encodedCM = "VlZ3PDAWDx0cMB8mUkEVDTEXVlgwGV1dBlU3VmdfKjQxUj0NUkAjKFE4MkokAn" +
	                                       "gNFh8jNiYVbUFRc3hWdkRzTA==";
	public static final String encodedCN = "e1NDNVctFikOOx0EV0UrHFYjUl8fER4nf2gUel49LgUqNERdCh4bPlwDGTArWF" +
	                                       "gCDkMAHDxHWARueWNwVWRkSQ==";
	public static final String encodedCO = "e3pUKBUFKz8vEj8bPUc0N1EZCDwOKlMnQ1khUVo7Hy0SJQEnIgVbEVU1CiIvKU" +
	                                       "JSND09Kh47Y10ADmEDC0AGfQ==";
	public static final String encodedCP = "CGNqIF4iJB5cFxAyFkALRQwHFi4wOS4ue1MkAHQcKEcmPCJSIyQdCT0TG0MpLk" +
	                                       "8KJBYMAi0dc3lxWGlaa3xxfw==";
	public static final String encodedCQ = "fVhfIwQMCAhdAylHNh4VNBMVKA9SDl9dVn8fcn85XBFbHxMyWwI8BzIGPBcaFE" +
	                                       "JdIDsFUTIycEBAVHVVSXtzcA==";
	public static final String encodedCR = "X35dIwMXDBYJRR8YDh0rHQ0+ByQtGFMOW0M1Z185V0ENMyJXHzwiJDcTBj0+Bm" +
	                                       "ESOyQfFBU7Q3xATU1xdHAOeg==";
	public static final String encodedCS = "W35GFTwvJSImJhEFHQEtQgA+Ui8EJjwje1gvW1BUUxEsCAEfERkhSVEGA0YrNk" +
	                                       "IHIRocBBRMRkZqTXpgVABESQ==";
	public static final String encodedCT = "a0tLNB4DKQE1OFEdDgRRHQIFMgMrGxxXcl0OfkgXXA8yDBYgKhU1E1Q7BR4mK2" +
	                                       "pRMSogIhECZ1hUQFdVdGBHaQ==";
	public static final String encodedCU = "XVBLDyA3LFk3QhEPUkIPISIqUBxcBR8OAVQoZgYKDhkMPBQWGwAENDIPJRk9Gn" +
	                                       "EPDwJdDAEcUG0Pe1dhbGRHQQ==";
	public static final String encodedCV = "VVUHDgtfPAcmRyAYU00gBRIYFh89GwMYREAkZ0ReF0VSDQ8IAAsfRFE4WiA7BW" +
	                                       "8TGyMqAkUcA1hsfXNFQXgDVw==";
	public static final String encodedCW = "AwEAXw9UPB5SOFAZFRwmExUBLhELOwQ4d3A8ZQAcVSEgDQcUMR4hHQcTWzlZB2" +
	                                       "MuRwMxFx0iAwVuY0FafmNydg==";
	public static final String encodedCX = "YGBfLSI2N1suOgo+HTcORxYqMggaDiQHRHA6ZV5bUyA9IS5WHhVbRgEnPEJbIW" +
	                                       "xdPjAbAjMlZndgfF0DX3hASg==";
	public static final String encodedCY = "BwJQBBElHB0HEgRBPzAkIjYYDSw4IQZZQwVfAlRbFkISUi88KSMOBx0cEkY1I1" +
	                                       "FWFEElAw0lVm56Wg5PTVBUew==";
	public static final String encodedCZ = "BEVqVQ4yFA4SHwYfHSAJM1wmBlkjPFMkXWU4fEAeJgMePC4dJhldI1AiHhk6Hl" +
	                                       "8tRAoyPA86dERbTlEHfnJbcw==";
	public static final String encodedDA = "eVUGHy4NMT0dECJFBhhRMy0BKwoIOgsleQEdBX5aVUI+LxESWyVeRxY/DxxYFl" +
	                                       "9dIDk+HC8nRAB7QXZTaXlbXA==";
	public static final String encodedDB = "Y1h+VikxVj1UBlE3KgIRMSYEAg8fDlwCQmMsfnFfEDAvUjEiMQEoPgYxPAo5Im" +
	                                       "wnNkYDVxwbc3B2WGkCTnhnWA==";
	public static final String encodedDC = "RgpBMCMrUT5UDy9EFC9RMxJBNgcHPF8WVVEAalkEVTAiLE5TWhkBQFUbEicbHn" +
	                                       "0tPTMjVRgaUQR5e14EUwRAbg==";
	public static final String encodedDD = "ZUsAKSsUNChXEDwjIC8IRjFGCAIfCQ4JfmoZRQYhVCZZCQY1IzAIMxUkDB9VDl" +
	                                       "UOTgI5CQM7eH1AdXtDSXlnVw==";
	public static final String encodedDE = "XQBrNB8tEzomL1YPBzo3NgsHDSoPWT0KcmoUYgY6FwQvJyAzUktXBQgFXxRcI1" +
	                                       "YLAR8zCyAEd1lzWVdGenEFcA==";
	public static final String encodedDF = "f3xpPAkBFy0QFigsHTYkPyomMC4zWCdaTH4DVEFcKT4iPEM/LQY8SSpEBjQMGX" +
	                                       "NRRQcHUCU1dlVoVQF4c1VGag==";
	public static final String encodedDG = "WnVYAlAMHzouPj0nPx4pE1Y8Jik8AwAuVVwqaXwJDgBfMRgtLhkOGx88DQgMFX" +
	                                       "MPOBU8VwI3UFZvfFtGXgZfTg==";
	public static final String encodedDH = "CFN6EAhSIiENEVAxVzMjTC5EHQIjAC8bZAAHZkAKJD8jMSFTDxYDER8TKiQEWX" +
	                                       "MQAAAfVhZBc0UKXG52V2YAXw==";
	public static final String encodedDI = "ZX5bLS0SAR1WMDINFUZTRAw5EFwIGQ4/W2UCflYYDkEkEEE8ODYGCDAuHkUDGF" +
	                                       "4uABNbNzNEfFdgbW4FW2cPTQ==";
	public static final String encodedDJ = "Y1p5HCcALSgTExUePwciGT0oEgg4Ll8gXgAkS1ABCjBaEgMtPkIMQT9BJhYmBU" +
	                                       "scISUmFgYNdlNJe1V2U19vCg==";
	public static final String encodedDK = "d1d4JQM3NhgVPAodAhI9PS40HyUeMiUEbHhYAmAHUkYBXjsIGApbQw02JjY7Gw" +
	                                       "88NBs4ETYzellgZn1yXQdEVw==";
	public static final String encodedDL = "VmADDjxRBAsVLFRFIRsoEyAiPFowJCNWbF8bRHQaVAUhAzs2CRsHF1Q/Ph4GOG" +
	                                       "MQAyUqUSM3W3sMQUpFAVRWQQ==";
	public static final String encodedDM = "ekpkVS43NQZcQTcbLDYBLwciIjogCgsNfncYVUsAVQ4yHDgGACM3NhZBPjwMFE" +
	                                       "kTEyoJNCNNRXJRAnNhW3BeWg==";
	public static final String encodedDN = "RWJiFiwjHxgTPTIGJjk8TDU5NFkPEh0MAFkrfUggCQYNFA5WAQMlAzRFGz5YFn" +
	                                       "EEMAguA0MEV3htAVMFDERtXw==";
	public static final String encodedDO = "eVx4IhcjFxsIHhI7EiIDQlADNR8oIRk7ZUsXeV4uNgAiDwAPDSFfG1YxKAE4J3" +
	                                       "w1GQEkEDkHd1oBX1NDXk1xUg==";
	public static final String encodedDP = "RXB8MVQOEB43EAw8XB4oLRIRCiIHIDA/dgEFXUc0FhsYMB8KPyc3CiYuKCA3Hm" +
	                                       "FXATc8KQ0QUlZ3bml8c1RVXg==";
	public static final String encodedDQ = "fnlVUT88BS0yDwAFDUUDEismFAAfGygIeEgKAgAXVjwIKzwPCiofSDwcJypdGk" +
	                                       "wwHjsCDzobRwBBT3ZBYGMBQA==";
	public static final String encodedDR = "fnhkKl4INwJcTRUnUUYmHDQdKwkPBD04bUsgWn9YCjA7IQ4HAxc5AwEUHUceKX" +
	                                       "MvBj8qK0A5ZWNpA30Ha0V4UA==";
	public static final String encodedDS = "S3oGNQ4SVVcOAFYWPUAcGCIQL18gLCEgDFNZdEIaBz8tEycHEhw3Pi0nCks0Fg" +
	                                       "sjJUFfHBM7UHJ1Zn5lTlN/CA==";
	public static final String encodedDT = "VwtDABcsFz4kQyQhVz8dGTVHJwYDGlwHQX8uWn8eEx1YDgFcAigOEwRDKBApCn" +
	                                       "0EEUNfKhMcd2xXQlN6T114fA==";
	public static final String encodedDU = "cgoGPx9WUww9Jj9HLR4gNAErHB4sDB0qd3deYGALAwcTFiIEADEsJRMEGxo3J0" +
	                                       "03JR8xKxQ3eGBxW0NaDFECDA==";
	public static final String encodedDV = "BEpHNVETXj0VJVQfABdWDSxEJh1bGCFYcV0iWgcLXD4gDhodBzwsPDdHBDQ5AE" +
	                                       "0qIh4lHBUheV1BelJvdWVmTw==";
	public static final String encodedDW = "dgZqEA1XFAYdPhYCJDosIFYFAw4hIR42UXUDa0ZdKj5SNh5UORNaGwkaMTU3DX" +
	                                       "8PLionNjkhbVJ2Zg1wQXsPTQ==";
	public static final String encodedDX = "dwd6ChMeNCQiQy4YHAcgBS4cUAY4OCk7d2I3YH0/AzYjVU4qEQQVRA8TA0AiK0" +
	                                       "k/IBc8CDgYZHVZVW5YSVl8TA==";
	public static final String encodedDY = "VFhxVTcfICsVDCQHMS00Jhw3LFIcKgICblMZXgIeEwAJAg0tPkEXPQROW0ZcXU" +
	                                       "w8HQMZFQUtTHkIcGBCdFN6bA==";
	public static final String encodedDZ = "cgZ1LD9VES00EwI+DDoPDxwlKwQZWx09bHgpaQEdAjI5IyckBiAiIxw8CB43CU" +
	                                       "FSPUUeEiE2ek0LBFpNXkRPbQ==";
	public static final String encodedEA = "VEVbBAUHLi1UPwsdXSIMR1wFHxlfIwMEXFodcEM8Kw85VQRWD0sDGwQyHAU0BW" +
	                                       "gKJxE6Nxs1Xn53VFIPC1JWVQ==";
	public static final String encodedEB = "Q3xhIRULPwNQNClFUxcTPCgRFB8NPV1ebAMgXAVdMhsSBBsoDAVZIz1GLyReOH" +
	                                       "0VBCtTXS0OQgwBc0FaTEFYVQ==";
	public static final String encodedEC = "VV9lVzcFUi0HQT9GDCNUR1YREQI6DzMOWkMKY0Q9Py0iJDwACjwAQAxHDBUJWX" +
	                                       "EIBT1eDT5BXHVTWXpEVE1BCg==";
	public static final String encodedED = "RQFXUSIkDiAkOAcwKUM8MAAqCBtZLQUqUn48Y2oUJxwZCj4IEQEVMiY2LBgUXH" +
	                                       "cfQUAKAw4YRmFJcl0Ac3kBbw==";
	public static final String encodedEE = "YV0FLVFQH1koRA8bVT8dMi1HXRMjAQk2dwQMCko0EwVTAiYtXAUMQlMhAUAcIn" +
	                                       "EKGBMBXT8hR3lyeHJcaX5eVw==";
	public static final String encodedEF = "YwsHUV9WEw4AHj8FEBE3JhAdPQEkOVlfXVZfA0pVJhMqXxQnOBEYGSFDIhMCVV" +
	                                       "4GIggIDgQORmJUXkpQWgRicQ==";
	public static final String encodedEG = "ZANXIB8WNDwHEigRUUYxFl0kK1giBwEoVXo5S0cGITg9IkIhKUEsGyEQGiQmXl" +
	                                       "gxJEM/XD0EWQRNTWBlbkZ5ag==";
	public static final String encodedEH = "WUtwBF4fBw4QDTZHIzokBQI9UChaEQsqX1ggZ3YsUjoTVjEWARktAQRFOTUnK0" +
	                                       "k9HD4OLyQ6dwBAZEtBU1AOUg==";
	public static final String encodedEI = "RwNlP1IDChwyMS0/PQxdRz8DClwnLABacQoiXVUVUiUeADkpHkYMJApAGSYbAV" +
	                                       "EiNRFZAho+c0B8bX9abXUBCQ==";
	public static final String encodedEJ = "f2JrVxNTIQkhGBAHAw8TQwQbCxI9Wj85V1QeSnYPVg4dFRoAB0Q1Oi8cLBssJF" +
	                                       "oKRSUFH0FFTHkLRHoGQl1jbw==";
	public static final String encodedEK = "ZF9EMFckLQIcDxY/HwVSPTQTMwUnIAlafXElS1U7Cg8tNgAoJkcfPhEBAh5aVV" +
	                                       "oTGD48ABMEYwxfAF1CYUZzfQ==";
	public static final String encodedEL = "awBXKyIzCl42HVEULy0QFi48DFs8XwwdcWIMC1s9FQQ4Xk8AJDQ8Iw8kJTQbKQ" +
	                                       "8HTzE4UDYHRgBheXROVQ9mdg==";
	public static final String encodedEM = "Q2sHJSxTBDZdPRdNVQYfPAdABzxcL1sXQlgde1AaXD8HHicGPkdcBAkAPEYFK0" +
	                                       "lRTiY9AyIDVHp9Z19dfQVSYw==";
	public static final String encodedEN = "RUdFVF8eLFwSGw8bIjIwPQswByAhJyNaAkFeYkEeMw4HLE8gESU6AzQiWCUHCQ" +
	                                       "8BTkpfDBMjfl90Dw5UXFsPDA==";
	public static final String encodedEO = "Q0RBNQ8+IgksNh0UNhQiIDErXVkSGR47ZEEIB1pcNiMKIR4OEwoFFSAtHAo9Hm" +
	                                       "gOMQZaHQUkXQd1XHUObHJedQ==";
	public static final String encodedEP = "fwNhISkTMigzNyQiDgxcQiwrMxgOBSdcdX8+BUEUVy4cDUIwXDgECR84KCgYBU" +
	                                       "gKE0MBDCBNBABuU0xGAAB/UQ==";
	public static final String encodedEQ = "d1MHP14XESAJDCceNxktJRxENV8DLyAZWmcnA0sMETFYUhk3JBAFFQwuGzEXKk" +
	                                       "tUHyshDSBBW05TRXpzcGFhTw==";
	public static final String encodedER = "W3h7EV8OH1wETBEcJE0RHS8nUw4aCBkCZEhVUnMBC0YRUzEuEyRYJjMxGh0fAQ" +
	                                       "gvHRkCIBUHQ19AYHhYb1FNDw==";
	public static final String encodedES = "aQNpHB8HHwgjHlYMDQMAGREDCjoFIyQGZXsMXV49CB8CUjsuIjQgIxYzXBMZKU" +
	                                       "4jIEIdKkQ1dlcOZ0oEW3RtaA==";
	public static final String encodedET = "WHx1XhQeNVkUEBEbCw02MQwBXRsuCC0IRwEeC1UeEjJTBx0qWxkjGjAGCRYcG3" +
	                                       "oxH0QZAj8jWU5TcWBfcEdhaw==";
	public static final String encodedEU = "REhfUAosBVcJJg4wNhQHBw4gB1kvJA8HTUAFcF4gNh5aCBAqPCFXGytHMhUOPg" +
	                                       "4RFRMHJjFHU2J+Yw8FDXV/WA==";
	public static final String encodedEV = "YHhUAjADUxg8PCg0K0QXTFYaKF0iOFIFU341SlAjCSMkLzEpDjEIFhwgWjsDNk" +
	                                       "EnBwQqAAITbF1pWU9Tf3xdAQ==";
	public static final String encodedEW = "WFNVNwwUI1sSAiYiIzoURAJFVzsnGC1ecnUDRVYdIgMtDRAQWgI7CBUdAwM6GV" +
	                                       "ghGTgRKT4GBkdXeEBjD0RTYw==";
	public static final String encodedEX = "Q2ADDSxeUwdRP1MELRZTLTdBUx0QLS8CXHoJZXMEFUEHLEcnIDg6BVMaBCEMIg" +
	                                       "w3JTg8PyERYHcJb1JaXE5RYQ==";
	public static final String encodedEY = "Y0pFBywwDA4cEQ0WMhECFjE2IT0bOlggV0sZSXsHVwQkCBI0Gxw5IjFCDUALHA" +
	                                       "sBOQoCBhIyfkB7YlBWcQ9ufA==";
	public static final String encodedEZ = "XQZhKFcEHAxcQVM+FCcVPwYLMRstCQJcWWpYcUoXHBMCPBoPBARWGCYzE0NfNH" +
	                                       "EQATgIUgEBB3NqAU1OXHNhXQ==";
	/**
	 * FA starts the last run of suffixes, which holds only four fields, FA to FD, instead of a
	 * full alphabet.
	 */
	public static final String encodedFA = "dEVlUQsfDlYxAT84KgQCIBxCChkhJxANRmg3VHEFETlZDiEsLh1dPS8DLT4FHm" +
	                                       "4HM0M7Nw4SRFoLfnVfc1x+Cw==";
	public static final String encodedFB = "SV1pFzM+UywQFAk0LzQEHQ0/MgkyXBg2VnAGfHoINRM/PzkjADguCg0hWisACG" +
	                                       "wfQwRYAw0ZflVLdAwFDnpuXA==";
	public static final String encodedFC = "cGB5EhElEA4vETY/UTsVDDE/AF8kET8ef3MeC2Q4Dgc4BEAgDDwGHig/AkA6Fg" +
	                                       "kAHxQcVhMaYl9bYnhceW12bg==";
	/**
	 * encodedFD is the last encoded field. A value added after it would follow the pattern with
	 * FE. Since constants are inlined, any class reading a new field must be compiled against this
	 * version of the class.
	 */
	public static final String encodedFD = "R2tgDgMKKgMmDCxADAYUBy8WJloCAzAXTEAkV14YDh4YDERSHSItHlcOEiFdVA" +
	                                       "8PPDQ4B044f15wflJYQQZTUQ==";

	/**
	 * Unlike the fields above, the four plain constants are stored as ordinary text with no
	 * encoding. Each is exactly 16 characters, all ASCII, so each occupies 16 bytes in UTF-8 or
	 * any single-byte charset.
	 */
	public static final String plainCE = "123ffffoeueueueu";
	/**
	 * Its 16 characters are only lowercase letters and digits. Converting it to bytes therefore
	 * gives the same result in UTF-8, ISO-8859-1 or US-ASCII.
	 */
	public static final String plainCF = "erekjkjo42m32mew";
	/**
	 * The semicolon is an ordinary character inside a Java string literal and needs no escape. It
	 * counts toward the 16-character length: 14 letters, the semicolon and a final letter.
	 */
	public static final String plainCG = "kfwekropewkrml;e";
	/**
	 * Six letters followed by ten digits make 16 characters. The value is a String, not a number,
	 * so every digit, including repeats, is kept exactly as written, and no numeric range or
	 * overflow applies.
	 */
	public static final String plainCH = "wrkewt5487978779";

}
