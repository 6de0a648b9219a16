package com.draratro.dadc.file.helpers.network;

import base64.Base64Decoder;
import com.draratro.jp.bd.sample.net.XorCodec;

/**
 * Utility holder with one static lookup. Each id in 1..10 maps to a fixed text built from sixteen
 * encoded blocks.
 */
public final class ObfuscatedStrings {

    // Each block is Base64-decoded, then combined with the key; unknown ids give an empty string.
    public static String getDecodedString(int nId) {

        // The capacity of 1024 equals one full case: 16 blocks of 64 chars each gives 16 × 64 =
        // 1024. A case then fills the buffer without growing it, as long as each block stays at 64
        // chars.
        StringBuffer oBuffer = new StringBuffer(1024);

        // This starts as null but is always assigned before the switch. The xor calls below
        // therefore never see a null key.
        String strKey = null;

        // The four 16-char parts are joined into one 64-char key. Changing any part changes every
        // decoded block, because all cases share the same key.
        String strKey1 = "123ffffoeueueueu";
        String strKey2 = "erekjkjo42m32mew";
        String strKey3 = "kfwekropewkrml;e";
        String strKey4 = "wrkewt5487978779";

        // 4 × 16 = 64 chars. Each Base64 block below is 88 chars ending in "==", so it decodes to
        // 88 / 4 × 3 − 2 = 64 bytes. Block and key are therefore the same length.
        strKey = strKey1 + strKey2 + strKey3 + strKey4;

        // Any id outside 1..10 matches no case. The buffer stays empty and the method returns "".
        switch (nId) {

        // Each block runs through three steps in this order: Base64 decode, bytes to String, then
        // xor against the key. The blocks are appended in sequence, so reordering lines changes
        // the result.
        case 1: 
            // new String(byte[]) uses the platform default charset. The chars passed to xor, and
            // so the output, can depend on that charset.
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VGVaUSQuXiASRg4CLxIsPSs+NyUzLl4rWQA3al0jCiU9IRpWWDpYBzQuMRQXVFJVERkSBhQhX2dbU1NQC2YCbg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YFBlNQ4nXz0dOicwBzRcMiIgNlofIjk3AHAvQ1gbVC8qMQYyBgIHBzU2MgofOQ9UEEcGUBZAQEdRTlNmb1Fnaw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("BlREUDQzJx00AlQcDB4cGChANDwNEQgbBkIqcQY4MSEFMRxQPDRbAlREDTY5CVETHUEGCQIfWn1aRWllcnJCTQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fFBpMAc3FFYyQjwfDA9WGFYQPwYCHwc5X0g1C2cAUzwgCCc9KhMeRlcEHzULPgshIwccKAEaRlgJBG5kc05ncw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("aHljViUcPx0XEAcYJgBcHhELPTwoESQGR2c0cAVYMAQzEQ43WjEONTMlLwQPXg8fDzURJk4eVHhyW1V2AF9laQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dwZkJFAhDF0VHQARJiY8MAIFXCQrEQUEcQYrQn4cFQEnITIrDUsAODwkLyccDWkzFhQcXTs7BUxqUk5tUgNAcQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YlMFKwUeNxwgLzA2BhxQJRVDXTIYXy4VRHUZBEIpCBRTLQBdCkcCNCoWBRk7BEskRDBdA0AQeGZ8b3F6DlxeXg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("S3FWCiBXEAU/Qx9DAxwNRDJANywQLiI8VVVbZHYFAzQdIgNUXh05ADc0WTgDNQ0oHTxfJhsaUU5yW3hceUV/SA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("aWEAICsPXyc0HzEeIRtWRioINFgSAxMDVnwcdEAUEDEqVUUNKEUqO1QdPgEeWnIjACpbCjQwRn91YnB0alJAbg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Z0ddMFc2A19SIwExBEAtPlMaNgoGB1sXUwpbcAsiKRE7UgAsMiAqMjEUJDxcXgMEIBQJMi9CBWN0Rlp0ewZDDA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RQEAViNUKDU2GQgwUBgwPxwbKBgEIF8FZkI8Z2tUXDgsPC8KMSI1NlEkIwsvJgoOQTosCEc9cgV8fWkGQX1bSg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("V3MBPggqHi0pOilEEDgtDA1KMAgnIVJaAnAUW2Y9EjEaCgEQGzs5J1M8HioGKn0vDTwGEi5BYU5qX2NlYQZteg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("c3NqKxM2FjY8JytGHy0PBB0bVRElEw9ZXHNdf2gaIjBaEkMRXj8ZOTAZBTZULX0GNjEqJy0deFFxWVdzTHJnag==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dmBiKCA0LzwkET0XDx4JEFE7DC4iUiBde38fVEQfPAQeIBULARcEHgo5KhAfPW42BygfJB8yV1ZoYHNWSFR4CQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("X3UBF1UUMAc/J1xEDjogRAc/KQA8GgEacFgqWXAAVEY5AhMRDygDPStACAsZBEFdGUICMRAgX3UPdl5SdG9bTA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fVVgACAsFgNTEFcyFk0CGQMILgEtXCkdckg8dXsqIw06CjEjGwotEygVWjgcOFIABwgjUU4lQU53R1hWYUBAaQ==")).toCharArray(), strKey.toCharArray()));
            // Every case ends in break, so one id never falls through into the next case's blocks.
            break;
        // Cases 2 to 10 follow the same layout as case 1: sixteen 88-char blocks, each decoded to
        // 64 bytes and combined with the same 64-char key.
        case 2: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("eVZCKAAeKAczQgY9Ug8hBRxFIx9fLiM2Q2cpeFg/NDs8BCAiLjYHGQZDKkcZHm5TJEoMXQM6b2xyZ30CAG1vUw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WUdZPlAsMwggTVMFXAQOLyAwEgUjABAtZ2oGYwsDKjI9HhgdPRQ8OzczEyopCgMXRSQ7U0FEYmJbBgxcSltxXw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("R0hxFioQAyssAVMzEBMBRAk/LSIYIToKWX0vekUqJB0BMTRdW0IbMQkyAgpaP34cQjobDT4wcVBTc24FCUdFcw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dgBdEgsOXiAMPBIgEiIENgwqIyQIGhhWRGsaa2cKDzkcJSdcOShaOzQbOkoXBk9QGShTF0BGU0AIUg96AF8PUg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fXd7NDIvViAgQAEdPBgGIlFHBCUHAB4ATgUdRwc/LUEeKRwoHRkKHys9XhNaOU4qNAEHBCY3TFJudgtzalFfXQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XXEAVik8M1owIBJHV0wcFwpHXCgiKTshdVw0QFocFQ0dMzxXJiA5SVUTHj4ZB14xRkoMKA0kfWZKQVhNDXZGdg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("AQR0MCMpFx8QTAAEHTkkM1UrVTkPMyMCdUAoAng0CAQ7FR4CJiskIQo4KR0dWVQOB0cBHwYZYmJxX19+aXBmQw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VAFAKVZXDRgCQjICFSEkLCsDCDoAXV4BW2skfmYALDEfHzAjPAIqOg1OMQQoNEEyASEtJC8gYlpyeAoHTk15dA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("eFZyJyMqLiMpBT0QKA1QRDFCNSItPSMkBHReQVBdEU8YMAEqOkcEFx0tMxUrD209DTcIURsMeQx2B1RGYXlCQQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("S0VGDzAMHCBRTRIvMTsoJz0aDT4MKi8ncXw5RFFfJiMdN0ZXBisHMj0/XDcJD0ohDysRFURDfkQKWlphVwV0Sg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("aHYLKAIfDhs/BBUPJCUdPFw5LgwtDQdecAM+XgMsKThZBQcNMQMpChYCMhxeFlknEBwfDxg/QwBwD0xZW1UDfQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("CVwDJF8tHAwVHyccMxYkMic0AQQtXj8BX1cfZlwMDh4hLREBPgpcJFQeGgJaD30xMh0nLhYfbX1gUE4FUHFAVA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("X14AICENN1spRgolJzEkABRKLRMZJSk7cX9UV1tUHU8hDT4nLyEEPjYVUiEUPQggHAMKDBQ2Z31RRA8Ea1EEeA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("BGd5UCc+LwgzJC8mFgIcExIxLVoaMgM4RlE+WQIYFwIaBEFcMzwjFBUWHhc3H1VcEAsPDgckX0Z0ZXpdSAJbDg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("U1sBJyhVHF8MAh8lMBczLRYbHCkBDBpXfmgsR2MkHBszNC01JggDRyEZJzdaPX4iQjsFEhoWRFlsTUhHSX16TA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RkpyAzIiUg4xMQQ5NBI0NFRCNzsSExILZF0BBUQjMiYMNiQjExo1GglHHxM7AloOLR89Kw83BHF1UVgEXgd+eg==")).toCharArray(), strKey.toCharArray()));
            break;
        case 3: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WUhRJwouMBoxRCswMRhVNjcgLyVZUw0jU3wmeQUCHE9SMi0gIgYuFBMyBTgLX2knFhQBCycWX1lubWFzYAEBAA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("W2JpUDQzE1wwBSk3UTwgBVUwBFMJJl4Jf2cqUXkFXAUBAyU/Bx5eCjYtWSgvB34qMBdYUyAOUgB/fXRkeW0Fbg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("QV9lITE8MzsWPys2XAMHHQEqKjEpLAwDXWgFflAiNTQYDBEQMhUeMVFGLB0FFgwBRhFZPxQ9fWZIZWx6SntNTg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YUFVVBY8NTsyMhNBATNdB1A+ByxbBhMFfmNff0QYVTo6AwM2IyIlGRcROTsfXlkGBRhSUQ4xAll/fVh7bANxdw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("QmsKKRQoLgYcIRAkDAIjJgJKFTwQCTseVWMDdH0nMjEgIkNQUjBWIgsdCjs1I0FVA0FeCic/cGwNbkNYbU9RSg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("SHdKEj8VLChVPCgGEC9VRBZDNS5cHTwVZGckenNeFhkZLAQoPSs3SQchBwJYWnQvADooNxsnc2V9DlpYCFMGCw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("A35xMhY/DgYoGBIvIBdXAxAFXF0eKAEOUmomeHosA0YFDDAzDz5bMQgZJj8eBQIWLUslKCcxT25JWVBbYAQCDg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("X1l/HCFQEwQPFwAvFyEJGDIkPRocJjIFeEtedVw5XT4kHyQCPRoFHjYwEjgKVG0JASsBCRw1cgZxXnRUYkF0Xw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("CEpgXggqARtUGScxJh0VFxUVFQocByMieGZVUkAICiEzKgFVCBYZPyg4DT8iAE8SAyY/NANHDHVodnhEQXUGTQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dH5ECzMSCyMSGShAVDFcBwgDIB88BiItRUAFREsJVSUiDB4JAUAEHyktMUouKF5WHQcJPR4ucUFQAQEEYnNEWA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZgN5AAlQMiQrQQcjIwEpETIqUjMvIigaBHMpdgQOJhRTLRgyDEQ/Ox8QEThUBlxSHkAOAEM7A0VvAXVCTk9Dcg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fwJhIy4sIBwfAzMWUTwkJTM0EBlTOVI1bl4BQVUhICIFURYiE0oGOFI+OisJDXMvEDElLA0hWUxhTUtuaQV6CQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RWtEDisNDAMLPisSDhMtFjRFPzMGLxsLAVZaVGIrMicICQQrLCgBNCcTARNVNg0zQktYBgYdYQRoAglHc31tVw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("AHcHFANWKBYDIScPCxtTLCM4CTk/Uz8cVnUDBEsEExIAMi5QJj45GT8iUwUYXgJdAiYSEEcHTXdPWkAFWlxFYQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XXhCCFMIMVgPTVEMMy0mJT0AHzIPAh8+d0A8VlcoUhgSVDk2O0Q5PCIYHT40GFUjIRFfFwImAXF8AXdvTwNjdg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Z3RKExcMHgQxQx88DjghBCw3JlopKD44DF1fWnlbCTYNFjgICAQpFTMQPRsiPmkmRjgSFz8WfV5iRQ8HDFhNaw==")).toCharArray(), strKey.toCharArray()));
            break;
        case 4: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("BF5VLgMrMC5dDykSLz8yLSdELhsuLw0Le3Ffdn4gNgNYJzUVDDc7OytPDzQhXVYRLRMKKCATR19wdA5ZbGRcUg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WGJxUC8NEV4DEi89CzEKQVMWXRISDjomXgoKC1NZARNYMUMoJx8IHFYnOyg1VXpUMhdSMxIfAmZ2Dg1+a0MBUg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZHVmUREHLwQvGzcsCBIUQisTIAg4IQ0Bd1tfaVoiLBUbLy4jKQgmKCEiGz0CAVcMIBEvIjBCAltPQ1QAcmZDSw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("U10AJDIMAVgrESo4UyQcMixGDQIELCA5ZFBbf0EcMTwzE04RJxYISTYnJ0Y6JgwyQBgAVi0iBWB7blBDAF9CSA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("QEZrCBUcAzgXIAJMAAwxAxU1IgECWA4/XncIYnRfPzkPUQA2UjAdOAE8Jj4cLQkgMBg/NB4iAAJrYU9ECllSUA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XFBiASU/IzsnAg8UVEQOMBdAHDgZBQ0MW0MGYQIJFgMFVzwCOhM8PQY4PjA6HFIfABo4KEEDYA0IWltVXE0Paw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("QXBhXzUvUCkjRz8bMyxTOC1BFlsvOhleA3QVXHUEHUAvLjw/GQYCGgI5BCoBC1IEIBUvPzMkTXh+VnJgCX9taA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WHtaIz82PDgkMS8UXSAcRxA2UDIPP1M8Q10qUkY/NU4MAj4pKRMLGFUZJD0fOmoGJhcEFBgaemV8BF9icAcCWg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("QGJ3UA8KIh0UBBYQFicEBQwqJzEDOwMbfEI7CwEqNUAcESEPI0RXO1FDJzoBCUJWGzlTIy8bAQxaZ0AAU2BxWw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Z0Z5HA9SBFYTLwYTNDpXBTUgJxxSJBstAEIfR3EGNwUMPjQCDQpaHz0bKDUmWkgvDhYFPSJADVNpBnJOamVGUA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("AwMLVxA2NQEoGQ4UKhIvD1E6JFgjOBhbZF4IcmILEgYNHy4wGko6Gi4mPkojL0JVQiVbBhAXXGIBeldgTwJSQA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fVhGJCgjVAckTDYvUiBWBAs7PDo6UyQlDQMKelMKAhEJFCEdGxMgFFAfCToAK3MzQAgNMRA3Y11RWgxabQUGfg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Wl1KCCAyFxooBwc8LC8BDRQIAjIwIRAjWlM/C0EoFxMqCQ8rEyQJHFU/IyQ+LVQSDSJdFQYwUkVqRlFGcnB1Sg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ekt5MVQOP1oLRwYlUC8MFiRFNS85AAZfZndbXGADLUUOXg1TIhwqHQgBDRkOKHQVGiIZFQABQVAMc1hvDWR4XA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("e2NwVBEvUgUPACYCFgMiFwRGVwATUgs1U1AUXgcCBiUJPiQdX0AXGjceLycUPVwgHRldUTwSAEFBdAhiamdfcg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fEtECQcjFBUVAy0DFz0ATAEhVSMCKQcbRwc5WVogUSMFF0ERWEU+AhdDKgUhKwMWDjMzXAQhAl9xeXRNflsCcQ==")).toCharArray(), strKey.toCharArray()));
            break;
        case 5: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WV1DKwg8UgldOhcRNj0KQBA4V1InXFMsUQM8fl1UKUc+Hj4PLz4KATwfUjQUPkM9ThARIhYDZ2xCUFNRa25AfA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VWhJKywqETU/DwQ8LRwQRSs9PFk/PFocYHghcQIXHT0fHz8NAAI3IFwCXyoZPm0TBx4sKCMyYlAKRE1caXoDeA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("SwJnJzAFMhlRQC84CCYIAAscDBI7DVwnWWoDY3gkEhJYLQUOWys9SFISXQpUKmgSMSI5NBExb15UT21Wf2FGAA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("U39yJTw1FBVRRgYcCRwGTFMFD1wCOFoKUgEVfAojFTAmCkMoCkcmAjIjGQQeNEsHL0s8HCMaXXdReGFkfW1vaw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YAdgXlYyF18kGhQPVhs3NjxHP1owIwEaXWVZdgc/MRQYNR5QKBkbJSItACIZB3gJRDtfNg4ZAlILD01QTgd2Vw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Zl1GVFYKHBYqLCAXIjwrMQQxUyQQDQtWVloCZEgLEEItBxBXPyskOghGXzwvCncRQkUvFRMNAkdLDktFVQFAdw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZgJSBS5XLhsrGjwbIAJQN10CMi4yWARYY0sFA2ckBE8KDkcPBTgAPwcmHRUjC34rMSIsLEQwfwBcBndmag9TSQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RmZFKQoJLS0QIiM8JEMCQwEqFjIDHwBcVnUKUlc1LjwTDQEvISBdEl01UkAmHnALIxAbXT83XXtheHpnf1AHCQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RktSIzwKXggcTCEEATciEl0bHwMtE1sjblMnQGgLChxeC0RUBic3P1Y/X0EoBg4cM0ZdVwEBAXh+eAtcSH5GSw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YEpBVVQvBSsNHSg5MUw2Oi9FISIpEQdbeF89QndaAABbVgERLCULOzwuKSY7VAgEQRUSKiUhAg1UYAkFXHhndg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("d1FUKlFUViYQB1UvDwwROBc8XFIvGhwFDXcaA1wkHEExFBYmHktcSFMCESc/X0sQNAMMMSAzd1t2fVYFSmdzYQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fUVqIQkzAgQvJSBGPToPBC4mXCMTXSs4bFpUSUEvKAY6LyM1XBc5JysnEQYEBlwoQBUPVgIkAmZzfFJjDX9bCw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WFRfABcxByZWGCE0NTM1MQcQUAcvDTosDGMhcl9bKEEJXy4mU0oLJFQhUx8ML308Jx4HLhIRbF0BVk12cERkSg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("AQJHAhYxKS0qRS0sAy00Hx86HClfXl4gBHw+V2Q0BC84KkErOzoeMSEUXScqX04HQxcxEyM/TExeQWpxegMAaw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("CXZ4Cj8gJw1cMjERCxk/RSshITETByEiBgcManUXMSMIFxQTADYrFwI4GAQPGWgcOzM6PSYSfU5ac0xAbFREYA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XnZ+MA8yNyMDByAxD0QWAhMaMwwNJSYeckYffmokDCcCLkIAEhQMElckMz4GLVEnBTwPPSBHbFhXXmtgDVRwUQ==")).toCharArray(), strKey.toCharArray()));
            break;
        case 6: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YVFqIFEiBTstLw4mIDpSRCY3EBhbGS0ZeWokVXALNDY8DDMBHR4AGyMDP0VeGFM3AkEuEwA2X3x6DkhdCXAAQA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VV1aP18fHBo2AjJGLyBROC8xPS1dPDgcAQIUW0gVKAVaLAM3IkUHCVYHXgNdOmMgMCE6CEI5e0xZenQOe2RmVg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("AHNFLAQgHyErBDQUCkMIR1MBCAYODRgeUHM1QAZeDDMfDB4zDhMhMVAVWjA7JGErFkIRBD8FW0RxTgEDUHgGaQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WHNpNDxQEVYdGx8hNkAMGikRVlgPGV8cdgM6VkNbFQcTNRkqWiUnNBYZPAElPQ4rG0QeDSENZmRCA0NOamdgSA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XgpENDIuVCVUAyIgM0ZSQFIWAzE9BgMGbksqdWAIHEYgByYwDCEBH1YyOhQBFQgTRDgOPRoMV0xaek1gfGdmSw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fEBCBCslIFwEMyAYPxYBRFQkLiI9OQwtbnEHS0sbUC4TPg0cBkQ1Gh0iLz07CGJTLgMIDREwXnV6RFUEVFR+Ww==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dUZ8PAdeUjsuACQlPCwBGRQbLl8jAjM9AmQMUWE3MR1ZNjE9UzUOJRc1WxglD34wRSooCCRDeU4NbUp+dG5wSg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YwVEHg8cUSUjHlEnUBgmGFcAXS0EEgxeWUIVV1xUKS8qIDQcASRbIxM0GEo3LXgoRR0vVzRNUVJOTX1DcVYEew==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("e3ZGMwNeHD4/OQQeJwM/EC8wKQIoGgEZeUgGUEIKAAEuCCEMLzFbBwpOIzkKBW40NgQuVDw4ZWB/B3xNeg9FSA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("clRXEggTCiESQDQ+UhgmRT8CFDIvOgUsd2EhRXwnAQcyFQ0HXyc6EQgVWxUaNW8yDUAiKB8SBg1Bc1N4dl5yfQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VlZ3PDAWDx0cMB8mUkEVDTEXVlgwGV1dBlU3VmdfKjQxUj0NUkAjKFE4MkokAngNFh8jNiYVbUFRc3hWdkRzTA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("e1NDNVctFikOOx0EV0UrHFYjUl8fER4nf2gUel49LgUqNERdCh4bPlwDGTArWFgCDkMAHDxHWARueWNwVWRkSQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("e3pUKBUFKz8vEj8bPUc0N1EZCDwOKlMnQ1khUVo7Hy0SJQEnIgVbEVU1CiIvKUJSND09Kh47Y10ADmEDC0AGfQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("CGNqIF4iJB5cFxAyFkALRQwHFi4wOS4ue1MkAHQcKEcmPCJSIyQdCT0TG0MpLk8KJBYMAi0dc3lxWGlaa3xxfw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fVhfIwQMCAhdAylHNh4VNBMVKA9SDl9dVn8fcn85XBFbHxMyWwI8BzIGPBcaFEJdIDsFUTIycEBAVHVVSXtzcA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("X35dIwMXDBYJRR8YDh0rHQ0+ByQtGFMOW0M1Z185V0ENMyJXHzwiJDcTBj0+BmESOyQfFBU7Q3xATU1xdHAOeg==")).toCharArray(), strKey.toCharArray()));
            break;
        case 7: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("W35GFTwvJSImJhEFHQEtQgA+Ui8EJjwje1gvW1BUUxEsCAEfERkhSVEGA0YrNkIHIRocBBRMRkZqTXpgVABESQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("a0tLNB4DKQE1OFEdDgRRHQIFMgMrGxxXcl0OfkgXXA8yDBYgKhU1E1Q7BR4mK2pRMSogIhECZ1hUQFdVdGBHaQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XVBLDyA3LFk3QhEPUkIPISIqUBxcBR8OAVQoZgYKDhkMPBQWGwAENDIPJRk9GnEPDwJdDAEcUG0Pe1dhbGRHQQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VUUHDgtfPAcmRyAYU00gBRIYFh89GwMYREAkZ0ReF0VSDQ8IAAsfRFE4WiA7BW8TGyMqAkUcA1hsfXNFQXgDVw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("AwEAXw9UPB5SOFAZFRwmExUBLhELOwQ4d3A8ZQAcVSEgDQcUMR4hHQcTWzlZB2MuRwMxFx0iAwVuY0FafmNydg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YGBfLSI2N1suOgo+HTcORxYqMggaDiQHRHA6ZV5bUyA9IS5WHhVbRgEnPEJbIWxdPjAbAjMlZndgfF0DX3hASg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("BwJQBBElHB0HEgRBPzAkIjYYDSw4IQZZQwVfAlRbFkISUi88KSMOBx0cEkY1I1FWFEElAw0lVm56Wg5PTVBUew==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("BEVqVQ4yFA4SHwYfHSAJM1wmBlkjPFMkXWU4fEAeJgMePC4dJhldI1AiHhk6Hl8tRAoyPA86dERbTlEHfnJbcw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("eVUGHy4NMT0dECJFBhhRMy0BKwoIOgsleQEdBX5aVUI+LxESWyVeRxY/DxxYFl9dIDk+HC8nRAB7QXZTaXlbXA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Y1h+VikxVj1UBlE3KgIRMSYEAg8fDlwCQmMsfnFfEDAvUjEiMQEoPgYxPAo5ImwnNkYDVxwbc3B2WGkCTnhnWA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RgpBMCMrUT5UDy9EFC9RMxJBNgcHPF8WVVEAalkEVTAiLE5TWhkBQFUbEicbHn0tPTMjVRgaUQR5e14EUwRAbg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZUsAKSsUNChXEDwjIC8IRjFGCAIfCQ4JfmoZRQYhVCZZCQY1IzAIMxUkDB9VDlUOTgI5CQM7eH1AdXtDSXlnVw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XQBrNB8tEzomL1YPBzo3NgsHDSoPWT0KcmoUYgY6FwQvJyAzUktXBQgFXxRcI1YLAR8zCyAEd1lzWVdGenEFcA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("f3xpPAkBFy0QFigsHTYkPyomMC4zWCdaTH4DVEFcKT4iPEM/LQY8SSpEBjQMGXNRRQcHUCU1dlVoVQF4c1VGag==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WnVYAlAMHzouPj0nPx4pE1Y8Jik8AwAuVVwqaXwJDgBfMRgtLhkOGx88DQgMFXMPOBU8VwI3UFZvfFtGXgZfTg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("CFN6EAhSIiENEVAxVzMjTC5EHQIjAC8bZAAHZkAKJD8jMSFTDxYDER8TKiQEWXMQAAAfVhZBc0UKXG52V2YAXw==")).toCharArray(), strKey.toCharArray()));
            break;
        case 8: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZX5bLS0SAR1WMDINFUZTRAw5EFwIGQ4/W2UCflYYDkEkEEE8ODYGCDAuHkUDGF4uABNbNzNEfFdgbW4FW2cPTQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Y1p5HCcALSgTExUePwciGT0oEgg4Ll8gXgAkS1ABCjBaEgMtPkIMQT9BJhYmBUscISUmFgYNdlNJe1V2U19vCg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("d1d4JQM3NhgVPAodAhI9PS40HyUeMiUEbHhYAmAHUkYBXjsIGApbQw02JjY7Gw88NBs4ETYzellgZn1yXQdEVw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VmADDjxRBAsVLFRFIRsoEyAiPFowJCNWbF8bRHQaVAUhAzs2CRsHF1Q/Ph4GOGMQAyUqUSM3W3sMQUpFAVRWQQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ekpkVS43NQZcQTcbLDYBLwciIjogCgsNfncYVUsAVQ4yHDgGACM3NhZBPjwMFEkTEyoJNCNNRXJRAnNhW3BeWg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RWJiFiwjHxgTPTIGJjk8TDU5NFkPEh0MAFkrfUggCQYNFA5WAQMlAzRFGz5YFnEEMAguA0MEV3htAVMFDERtXw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("eVx4IhcjFxsIHhI7EiIDQlADNR8oIRk7ZUsXeV4uNgAiDwAPDSFfG1YxKAE4J3w1GQEkEDkHd1oBX1NDXk1xUg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RXB8MVQOEB43EAw8XB4oLRIRCiIHIDA/dgEFXUc0FhsYMB8KPyc3CiYuKCA3HmFXATc8KQ0QUlZ3bml8c1RVXg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fnlVUT88BS0yDwAFDUUDEismFAAfGygIeEgKAgAXVjwIKzwPCiofSDwcJypdGkwwHjsCDzobRwBBT3ZBYGMBQA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fnhkKl4INwJcTRUnUUYmHDQdKwkPBD04bUsgWn9YCjA7IQ4HAxc5AwEUHUceKXMvBj8qK0A5ZWNpA30Ha0V4UA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("S3oGNQ4SVVcOAFYWPUAcGCIQL18gLCEgDFNZdEIaBz8tEycHEhw3Pi0nCks0FgsjJUFfHBM7UHJ1Zn5lTlN/CA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VwtDABcsFz4kQyQhVz8dGTVHJwYDGlwHQX8uWn8eEx1YDgFcAigOEwRDKBApCn0EEUNfKhMcd2xXQlN6T114fA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("cgoGPx9WUww9Jj9HLR4gNAErHB4sDB0qd3deYGALAwcTFiIEADEsJRMEGxo3J003JR8xKxQ3eGBxW0NaDFECDA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("BEpHNVETXj0VJVQfABdWDSxEJh1bGCFYcV0iWgcLXD4gDhodBzwsPDdHBDQ5AE0qIh4lHBUheV1BelJvdWVmTw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dgZqEA1XFAYdPhYCJDosIFYFAw4hIR42UXUDa0ZdKj5SNh5UORNaGwkaMTU3DX8PLionNjkhbVJ2Zg1wQXsPTQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dwd6ChMeNCQiQy4YHAcgBS4cUAY4OCk7d2I3YH0/AzYjVU4qEQQVRA8TA0AiK0k/IBc8CDgYZHVZVW5YSVl8TA==")).toCharArray(), strKey.toCharArray()));
            break;
        case 9: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VFhxVTcfICsVDCQHMS00Jhw3LFIcKgICblMZXgIeEwAJAg0tPkEXPQROW0ZcXUw8HQMZFQUtTHkIcGBCdFN6bA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("cgZ1LD9VES00EwI+DDoPDxwlKwQZWx09bHgpaQEdAjI5IyckBiAiIxw8CB43CUFSPUUeEiE2ek0LBFpNXkRPbQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VEVbBAUHLi1UPwsdXSIMR1wFHxlfIwMEXFodcEM8Kw85VQRWD0sDGwQyHAU0BWgKJxE6Nxs1Xn53VFIPC1JWVQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Q3xhIRULPwNQNClFUxcTPCgRFB8NPV1ebAMgXAVdMhsSBBsoDAVZIz1GLyReOH0VBCtTXS0OQgwBc0FaTEFYVQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("VV9lVzcFUi0HQT9GDCNUR1YREQI6DzMOWkMKY0Q9Py0iJDwACjwAQAxHDBUJWXEIBT1eDT5BXHVTWXpEVE1BCg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RQFXUSIkDiAkOAcwKUM8MAAqCBtZLQUqUn48Y2oUJxwZCj4IEQEVMiY2LBgUXHcfQUAKAw4YRmFJcl0Ac3kBbw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YV0FLVFQH1koRA8bVT8dMi1HXRMjAQk2dwQMCko0EwVTAiYtXAUMQlMhAUAcInEKGBMBXT8hR3lyeHJcaX5eVw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YwsHUV9WEw4AHj8FEBE3JhAdPQEkOVlfXVZfA0pVJhMqXxQnOBEYGSFDIhMCVV4GIggIDgQORmJUXkpQWgRicQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZANXIB8WNDwHEigRUUYxFl0kK1giBwEoVXo5S0cGITg9IkIhKUEsGyEQGiQmXlgxJEM/XD0EWQRNTWBlbkZ5ag==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WUtwBF4fBw4QDTZHIzokBQI9UChaEQsqX1ggZ3YsUjoTVjEWARktAQRFOTUnK0k9HD4OLyQ6dwBAZEtBU1AOUg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RwNlP1IDChwyMS0/PQxdRz8DClwnLABacQoiXVUVUiUeADkpHkYMJApAGSYbAVEiNRFZAho+c0B8bX9abXUBCQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("f2JrVxNTIQkhGBAHAw8TQwQbCxI9Wj85V1QeSnYPVg4dFRoAB0Q1Oi8cLBssJFoKRSUFH0FFTHkLRHoGQl1jbw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("ZF9EMFckLQIcDxY/HwVSPTQTMwUnIAlafXElS1U7Cg8tNgAoJkcfPhEBAh5aVVoTGD48ABMEYwxfAF1CYUZzfQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("awBXKyIzCl42HVEULy0QFi48DFs8XwwdcWIMC1s9FQQ4Xk8AJDQ8Iw8kJTQbKQ8HTzE4UDYHRgBheXROVQ9mdg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Q2sHJSxTBDZdPRdNVQYfPAdABzxcL1sXQlgde1AaXD8HHicGPkdcBAkAPEYFK0lRTiY9AyIDVHp9Z19dfQVSYw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("RUdFVF8eLFwSGw8bIjIwPQswByAhJyNaAkFeYkEeMw4HLE8gESU6AzQiWCUHCQ8BTkpfDBMjfl90Dw5UXFsPDA==")).toCharArray(), strKey.toCharArray()));
            break;
        case 10: 
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Q0RBNQ8+IgksNh0UNhQiIDErXVkSGR47ZEEIB1pcNiMKIR4OEwoFFSAtHAo9HmgOMQZaHQUkXQd1XHUObHJedQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("fwNhISkTMigzNyQiDgxcQiwrMxgOBSdcdX8+BUEUVy4cDUIwXDgECR84KCgYBUgKE0MBDCBNBABuU0xGAAB/UQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("d1MHP14XESAJDCceNxktJRxENV8DLyAZWmcnA0sMETFYUhk3JBAFFQwuGzEXKktUHyshDSBBW05TRXpzcGFhTw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("W3h7EV8OH1wETBEcJE0RHS8nUw4aCBkCZEhVUnMBC0YRUzEuEyRYJjMxGh0fAQgvHRkCIBUHQ19AYHhYb1FNDw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("aQNpHB8HHwgjHlYMDQMAGREDCjoFIyQGZXsMXV49CB8CUjsuIjQgIxYzXBMZKU4jIEIdKkQ1dlcOZ0oEW3RtaA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WHx1XhQeNVkUEBEbCw02MQwBXRsuCC0IRwEeC1UeEjJTBx0qWxkjGjAGCRYcG3oxH0QZAj8jWU5TcWBfcEdhaw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("REhfUAosBVcJJg4wNhQHBw4gB1kvJA8HTUAFcF4gNh5aCBAqPCFXGytHMhUOPg4RFRMHJjFHU2J+Yw8FDXV/WA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("YHhUAjADUxg8PCg0K0QXTFYaKF0iOFIFU341SlAjCSMkLzEpDjEIFhwgWjsDNkEnBwQqAAITbF1pWU9Tf3xdAQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("WFNVNwwUI1sSAiYiIzoURAJFVzsnGC1ecnUDRVYdIgMtDRAQWgI7CBUdAwM6GVghGTgRKT4GBkdXeEBjD0RTYw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Q2ADDSxeUwdRP1MELRZTLTdBUx0QLS8CXHoJZXMEFUEHLEcnIDg6BVMaBCEMIgw3JTg8PyERYHcJb1JaXE5RYQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("Y0pFBywwDA4cEQ0WMhECFjE2IT0bOlggV0sZSXsHVwQkCBI0Gxw5IjFCDUALHAsBOQoCBhIyfkB7YlBWcQ9ufA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("XQZhKFcEHAxcQVM+FCcVPwYLMRstCQJcWWpYcUoXHBMCPBoPBARWGCYzE0NfNHEQATgIUgEBB3NqAU1OXHNhXQ==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("dEVlUQsfDlYxAT84KgQCIBxCChkhJxANRmg3VHEFETlZDiEsLh1dPS8DLT4FHm4HM0M7Nw4SRFoLfnVfc1x+Cw==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("SV1pFzM+UywQFAk0LzQEHQ0/MgkyXBg2VnAGfHoINRM/PzkjADguCg0hWisACGwfQwRYAw0ZflVLdAwFDnpuXA==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("cGB5EhElEA4vETY/UTsVDDE/AF8kET8ef3MeC2Q4Dgc4BEAgDDwGHig/AkA6FgkAHxQcVhMaYl9bYnhceW12bg==")).toCharArray(), strKey.toCharArray()));
            oBuffer.append(XorCodec.xor(new String(Base64Decoder.decode("R2tgDgMKKgMmDCxADAYUBy8WJloCAzAXTEAkV14YDh4YDERSHSItHlcOEiFdVA8PPDQ4B044f15wflJYQQZTUQ==")).toCharArray(), strKey.toCharArray()));
            break;
        }
        // The result is a new String, so later changes to the local buffer cannot affect it. An
        // unmatched id returns an empty string rather than null.
        return oBuffer.toString();
    }

}
