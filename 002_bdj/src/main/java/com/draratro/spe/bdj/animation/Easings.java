/*
 * Builds one shared Interpolator per easing curve when the class loads and exposes them as public
 * static fields, so a BaseAD can take, for example, Easings.quadOut as its controller. Each curve
 * maps a completion ratio p to a progress value that is 0 at p=0 and 1 at p=1, up to rounding,
 * with elastic forced to those ends. The back and elastic curves read the static parameters on
 * every call, so the setters change every animation using those curves at once, including running
 * ones.
 */
package com.draratro.spe.bdj.animation;

/**
 *  Class composed of standardized controllers (easings) for changing animation progress with time.
 *  These are used together with the BaseAD class and its derivatives to avoid ugly linear animations
 */
public class Easings
{
	/**
	 * These codes only select a branch in createController and are not visible outside the class.
	 */
	private static final int LINEAR     			= 0;
	private static final int QUAD_IN   				= 1;
	private static final int QUAD_OUT   			= 2;
	private static final int QUAD_IN_OUT 			= 3;
	private static final int BACK_IN        = 4;
    private static final int BACK_OUT       = 5;
    private static final int SINE_OUT       = 6;
    private static final int SINE_IN        = 7;
    private static final int ELASTIC_OUT    = 8;
    private static final int BOUNCE_OUT     = 9;  
    private static final int CUBIC_IN       = 10;  
    private static final int CUBIC_OUT      = 11;  
    private static final int CUBIC_IN_OUT   = 12;  
	
	/* Parameters of the back and elastic easings */
	private static double backOvershoot   = 1.70158;
	private static double elasticAmplitude = 0.7;
	/**
	 * The elastic sine argument uses p*1000 divided by this period, so with 300 the oscillation
	 * repeats every 0.3 of p.
	 */
	private static double elasticPeriod = 300;
    
    /**
     * These are initialized after the parameter fields above, in textual order, and capture no
     * parameter values.
     */
    public static Interpolator linear     	  = createController(LINEAR);
    public static Interpolator quadIn     	  = createController(QUAD_IN);
    public static Interpolator quadOut    	  = createController(QUAD_OUT);
    public static Interpolator quadInOut  	  = createController(QUAD_IN_OUT);
    public static Interpolator cubicIn    	  = createController(CUBIC_IN);
    public static Interpolator cubicOut   	  = createController(CUBIC_OUT);
    public static Interpolator cubicInOut 	  = createController(CUBIC_IN_OUT);
    
    public static Interpolator backIn         = createController(BACK_IN);
    public static Interpolator backOut        = createController(BACK_OUT);
    public static Interpolator sineOut        = createController(SINE_OUT);
    public static Interpolator sineIn         = createController(SINE_IN);
    public static Interpolator elasticOut   = createController(ELASTIC_OUT);
    public static Interpolator bounceOut            = createController(BOUNCE_OUT);
    
    /**
     * There is no range check; a larger overshoot makes backIn dip further below 0 and backOut
     * rise further above 1. With 1.70158, backIn(0.5) is about -0.088.
     */
    public static void setBackOvershoot(double o)    { backOvershoot = o; }

    public static void setElasticAmplitude(double o) { elasticAmplitude = o; }
    public static void setElasticPeriod(double o)    { elasticPeriod = o; }
      
    /**
     * Each call returns a new anonymous instance. An unknown type throws IllegalArgumentException,
     * which during static initialization would stop Easings from loading.
     */
    private static Interpolator createController(int type) throws IllegalArgumentException {
        switch(type) {
            
            case LINEAR:
                return new Interpolator() { public double interpolate(double p) { return p; }};
            case QUAD_IN:
                return new Interpolator() { public double interpolate(double p) { return p*p; }};
            case QUAD_OUT:
                // quadOut(0.5) = -0.5*(0.5-2) = 0.75.
                return new Interpolator() { public double interpolate(double p) { return -p * (p-2); }};
            case CUBIC_IN:
                return new Interpolator() { public double interpolate(double p) { return p*p*p; }};
            case CUBIC_OUT: 
                return new Interpolator() { public double interpolate(double p) { p-=1; return p*p*p + 1; }};

            case CUBIC_IN_OUT: 
                return new Interpolator() { public double interpolate(double p) { 
                    // Both in-out curves split at p=0.5, running the in-curve on the doubled first
                    // half and a mirrored out-curve on the second. cubicInOut(0.25) = 0.5*0.5^3 =
                    // 0.0625; cubicInOut(0.75): p becomes -0.5, giving 0.5*(-0.125+2) = 0.9375.
                    if ((p*2)<1) 
                        return 0.5*(p*2)*(p*2)*(p*2); 
                                         else { 
                                             p=(p*2)-2; return 0.5*(p*p*p+2); }}};
            case QUAD_IN_OUT:
                return new Interpolator() { public double interpolate(double p) {
                    if ((p*2)<1) 
                        return 0.5*(p*2)*(p*2); 
                                         else { 
                                             // quadInOut(0.75): p*2-1 = 0.5, 0.5*(0.5-2)-1 =
                                             // -1.75, times -0.5 gives 0.875.
                                             return -0.5 * ((p*2-1) * ((p*2-1)-2) - 1); }}};

            case BACK_IN:                                     
                return new Interpolator() { public double interpolate(double p) {
                    return p*p*((backOvershoot+1)*p - backOvershoot); }};
            case BACK_OUT:
                return new Interpolator() { public double interpolate(double p) { p-=1; return p*p*((backOvershoot+1)*p + backOvershoot)+1; }};
            case SINE_IN:                                     
                return new Interpolator() { public double interpolate(double p) {
                    // Equals 1 - cos(p*pi/2), so it starts slowly at 0 and reaches 1 at p=1.
                    return Math.cos(((double)p)*Math.PI/2 +Math.PI)+1;  }};
               
            case SINE_OUT:                                     
                return new Interpolator() { public double interpolate(double p) {
                    return Math.sin(((double)p)*(Math.PI)/2); }};
		    case ELASTIC_OUT:                                     
                return new Interpolator() { public double interpolate(double p) {
                    // The ends are returned early because the formula does not hit them: with the
                    // defaults, p=0 gives 0.7*sin(-pi/2)+1 = 0.3, and p=1 gives a value only near
                    // 1.
                    if (p==0 || p==1) return p; return elasticAmplitude *Math.pow(2, -10*p) * Math.sin((p*1000-elasticPeriod/4)*(2*Math.PI)/elasticPeriod) + 1 ; }};
		    case BOUNCE_OUT:                                     
                return new Interpolator() { public double interpolate(double p) {
                    // Four parabola pieces share the curvature 7.5625. The later pieces bottom out
                    // at .75, .9375 and .984375, and the last reaches exactly 1 at p=1, since
                    // 7.5625*(1-2.625/2.75)^2 = 0.015625.
                    if (p < (1/2.75)) return 7.5625*p*p;  
                    else if (p < (2/2.75))  { p-=1.5/2.75; return 7.5625*(p)*p + .75; }
                    else if (p < (2.5/2.75)){ p-=2.25/2.75; return 7.5625*(p)*p + .9375; }
                    else { p-=2.625/2.75;return 7.5625*(p)*p + .984375; }  }};
            default: 
                throw new IllegalArgumentException("DurationBoundAD.createController: Unknown type: " + type);
        }
    }
}
