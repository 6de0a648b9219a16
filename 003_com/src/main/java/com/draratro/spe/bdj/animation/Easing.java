/*
 * Builds easing curves from a type code in createEasing; each curve is an Interpolator that maps
 * progress pc in [0, 1] to eased progress. The static block constructs one curve of every type
 * when the class loads, but only the cubic in-out curve is stored, in the public easeInOutCubic
 * field. The back and elastic curves read the overshoot, amplitude and period fields through the
 * package-level getters on every call.
 */
package com.draratro.spe.bdj.animation;

public final class Easing
{
    // Overshoot/amplitude used in the easeIn/easeOut back and elastic methods
    private static double overshoot = 1.70158;
    /**
     * Amplitude and period shape ELASTIC_INOUT. Because ease scales pc by 1000, a period of 300
     * gives one swing per 0.3 of progress.
     */
    private static double amplitude = 0.7;
    private static double period = 300;

    // controller types
    // linear,
    private static final int LINEAR = 0;
    // quadratic
    private static final int QUADRATIC_IN = 1;
    private static final int QUADRATIC_OUT = 2;
    private static final int QUADRATIC_INOUT = 3;
    // cubic
    private static final int CUBIC_IN = 10;
    private static final int CUBIC_OUT = 11;
    private static final int CUBIC_INOUT = 12;
    // back
    private static final int BACK_IN = 4;
    private static final int BACK_OUT = 5;
    // sinusoidal
    private static final int SINE_IN = 6;
    private static final int SINE_OUT = 7;
    // elastic
    private static final int ELASTIC_INOUT = 8;
    // bounce
    private static final int BOUNCE_INOUT = 9;

    /**
     * Cubic curve that starts and ends slowly; see CUBIC_INOUT.
     */
    public static Interpolator easeInOutCubic;

    // every controller type is built once when the class is loaded
    static
    {
        createEasing(LINEAR);
        createEasing(QUADRATIC_IN);
        createEasing(QUADRATIC_OUT);
        createEasing(QUADRATIC_INOUT);
        createEasing(CUBIC_IN);
        createEasing(CUBIC_OUT);
        easeInOutCubic = createEasing(Easing.CUBIC_INOUT);
        createEasing(BACK_IN);
        createEasing(BACK_OUT);
        createEasing(SINE_IN);
        createEasing(SINE_OUT);
        createEasing(ELASTIC_INOUT);
        createEasing(BOUNCE_INOUT);
    }

    /**
     * Returns a new Interpolator on each call; an unknown code throws IllegalArgumentException.
     */
    private static Interpolator createEasing(int type) throws IllegalArgumentException
    {
        switch (type)
        {
            case LINEAR:
                // no computation necessary, return the inbound interpolation parameter
                return new Interpolator()
                {
                    public final double ease(double percentComplete)
                    {
                        return percentComplete;
                    }
                };
            // Starts slowly: pc 0.5 gives 0.25.
            case QUADRATIC_IN:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // effectively pc^2
                        return pc*pc;
                    }
                };
            // Starts fast and finishes slowly: pc 0.5 gives 0.75.
            case QUADRATIC_OUT:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // effectively (-pc)*(pc - 2)
                        return -pc*(pc - 2.0);
                    }
                };
            case QUADRATIC_INOUT:
                return new Interpolator()
                {
                    public final double ease(double inPc)
                    {
                        // Doubling pc splits the range into a quadratic rise and a mirrored
                        // quadratic finish: pc 0.25 gives 0.125 and pc 0.75 gives 0.875.
                        double pc = inPc*2.0;
                        if (pc < 1)
                        {
                            return 0.5*pc*pc;
                        }
                        else
                        {
                            pc--;
                            return -0.5*(pc*(pc - 2) - 1);
                        }
                    }
                };
            // Dips below 0 before rising: pc 0.5 gives about -0.088 with the default overshoot,
            // and pc 1 gives exactly 1.
            case BACK_IN:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        return (pc*pc)*((Easing.getOvershoot() + 1.0)*pc -
                                Easing.getOvershoot());
                    }
                };
            // Mirror of BACK_IN that overshoots above 1: pc 0.5 gives about 1.088, and pc 0 and 1
            // give 0 and 1.
            case BACK_OUT:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        pc--;
                        return ((pc)*pc*
                                ((Easing.getOvershoot() + 1.0)*pc + Easing.getOvershoot()) + 1.0);
                    }
                };

            // Rises fastest at the start: pc 0.5 gives about 0.707.
            case SINE_IN:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // value = sin(pc*PI/2)
                        return Math.sin(pc*Math.PI/2);
                    }
                };
            // Equals 1 - cos(pc*PI/2), so it starts slowly: pc 0.5 gives about 0.293.
            case SINE_OUT:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // value = cos(pc*PI/2 + PI) + 1
                        return Math.cos(pc*Math.PI/2 + Math.PI) + 1.0;
                    }
                };
            // pc 0.5 gives 0.125.
            case CUBIC_IN:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // effectively pc^3
                        return pc*pc*pc;
                    }
                };
            // pc 0.5 gives -0.125 + 1 = 0.875.
            case CUBIC_OUT:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // effectively (pc - 1)^3 + 1
                        pc--;
                        return pc*pc*pc + 1;
                    }
                };
            case CUBIC_INOUT:
                return new Interpolator()
                {
                    public final double ease(double inPc)
                    {
                        // Same split as QUADRATIC_INOUT with cubes: pc 0.25 gives 0.0625 and pc
                        // 0.75 gives 0.9375.
                        double pc = inPc*2.0;
                        if (pc < 1)
                        {
                            return 0.5*pc*pc*pc;
                        }
                        else
                        {
                            pc -= 2;
                            return 0.5*(pc*pc*pc + 2);
                        }
                    }
                };
            case ELASTIC_INOUT:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // The ends are returned exactly, because the formula gives 1 - 0.7 = 0.3
                        // at pc 0 instead of 0.
                        if (pc == 0 || pc == 1)
                        {
                            return pc;
                        }
                        else
                        {
                            // The 2^(-10 pc) factor damps a sine swing around 1, so the value
                            // settles toward 1 as pc grows.
                            return Easing.getAmplitude()*Math.pow(2,
                                    -10*pc)*Math.sin((pc*1000 -
                                    Easing.getPeriod()/4)*2*Math.PI/Easing.getPeriod()) + 1;
                        }
                    }
                };
            case BOUNCE_INOUT:
                return new Interpolator()
                {
                    public final double ease(double pc)
                    {
                        // Four parabolas. 7.5625 is 2.75 squared, so the first parabola reaches 1
                        // at pc 1/2.75, and each later one dips to 0.75, 0.9375 and then 0.984375
                        // before returning to 1 at its segment end.
                        if (pc < 1/2.75)
                        {
                            return 7.5625*pc*pc;
                        }
                        else
                        if (pc < 2/2.75)
                        {
                            pc -= 1.5/2.75;

                            return 7.5625*pc*pc + 0.75;
                        }
                        else
                        if (pc < 2.5/2.75)
                        {
                            pc -= 2.25/2.75;

                            return 7.5625*pc*pc + 0.9375;
                        }
                        else
                        {
                            pc -= 2.625/2.75;

                            return 7.5625*pc*pc + 0.984375;
                        }
                    }
                };

            default:
                throw new IllegalArgumentException(
                        "DurationBoundAD.createController: Unknown type: " + type);
        }
    }

    static double getAmplitude()
    {
        return amplitude;
    }

    static double getPeriod()
    {
        return period;
    }

    static double getOvershoot()
    {
        return overshoot;
    }
}
