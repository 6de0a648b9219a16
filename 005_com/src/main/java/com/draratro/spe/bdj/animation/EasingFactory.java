/*
 * Builds the shared easing curves as static Easing instances, each mapping progress t0 to eased
 * progress that is 0 at t0 = 0 and 1 at t0 = 1. create switches on a private type code and returns
 * an anonymous Easing. It runs only from the static field initializers, once per curve, when the
 * class loads. The back and elastic curves read the static tuning values on every call, so a
 * setter changes the shared instances for all animations, including ones already running.
 */
package com.draratro.spe.bdj.animation;

public class EasingFactory {
    // acceleration types
    private static final int linearType = 0;
    private static final int quadInType = 1;
    private static final int quadOutType = 2;
    private static final int quadInOutType = 3;
    private static final int backInType = 4;
    private static final int backOutType = 5;
    private static final int sineInType = 6;
    private static final int sineOutType = 7;
    private static final int elasticType = 8;
    private static final int bounceOutType = 9;
    private static final int cubicInType = 10;
    private static final int cubicOutType = 11;
    private static final int cubicInOutType = 12;

    /**
     * Larger overshoot pulls backIn further below 0 and pushes backOut further above 1.
     */
    private static double backOvershoot = 1.70158;
    /**
     * The period is measured against t0*1000, so the default 300 gives one full swing per 0.3 of
     * progress.
     */
    private static double elasticAmplitude = 0.7;
    private static double elasticPeriod = 300;
    public static void setBackOvershoot(double backOv) { backOvershoot = backOv; }
    public static void setElasticAmplitude(double elAmp) { elasticAmplitude = elAmp; }
    public static void setElasticPeriod(double elPeriod) { elasticPeriod = elPeriod; }


    /**
     * Each ease call keeps no state of its own, so one instance can serve any number of animations
     * at once.
     */
    public static Easing linear = EasingFactory.create(linearType);
    public static Easing quadIn = EasingFactory.create(quadInType);
    public static Easing quadOut = EasingFactory.create(quadOutType);
    public static Easing quadInOut = EasingFactory.create(quadInOutType);

    public static Easing cubicIn = EasingFactory.create(cubicInType);
    public static Easing cubicOut = EasingFactory.create(cubicOutType);
    public static Easing cubicInOut = EasingFactory.create(cubicInOutType);

    public static Easing backIn = EasingFactory.create(backInType);
    public static Easing backOut = EasingFactory.create(backOutType);
    public static Easing sineIn = EasingFactory.create(sineInType);
    public static Easing sineOut = EasingFactory.create(sineOutType);
    public static Easing elastic = EasingFactory.create(elasticType);
    public static Easing bounceOut = EasingFactory.create(bounceOutType);



    private static Easing create(int type) throws IllegalArgumentException {
        Easing controller = null;
        switch (type) {
        case linearType:
            controller = new Easing() {
                public double ease(double t0) {
                    return t0;//linear
                }
            };
            break;
        case quadInType:
            controller = new Easing() {
                public double ease(double t0) {
                    return t0*t0;//quad in
                }
            };
            break;
        case quadOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    // Equals 2t - t², so 0.5 maps to 0.75.
                    return -t0*(t0-2);//quad out
                }
            };
            break;
        case quadInOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    // Doubling lets each half of the range use one half of the curve: 0.75 becomes
                    // 1.5, then 0.5 after t0--, giving -0.5*(0.5*(-1.5)-1) = 0.875.
                    t0 *=2;
                    if (t0<1)
                        return t0*t0*0.5;//quad inout
                    else {
                        t0--;
                        return -0.5*((t0)*(t0-2)-1) ;//quad inout
                    }
                }
            };
            break;
        case cubicInType:
            controller = new Easing() {
                public double ease(double t0) {
                    return t0*t0*t0;//cubic in
                }
            };
            break;
        case cubicOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    // Shifting by one mirrors cubicIn: 0.5 gives (-0.5)³ + 1 = 0.875.
                    t0--;
                    return (t0*t0*t0+1);//cubic out
                }
            };
            break;
        case cubicInOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    t0 *=2;
                    if (t0<1)
                        return t0*t0*t0*0.5;//cubic inout
                    else {
                        // 0.75 doubles to 1.5 and shifts to -0.5, giving 0.5*(-0.125+2) = 0.9375.
                        t0-=2;
                        return (0.5*(t0*t0*t0+2));//cubic inout
                    }
                }
            };
            break;
        case backInType:
            controller = new Easing() {
                public double ease(double t0) {
                    // Dips below 0 before rising: 0.2 gives 0.04*(0.540-1.702), about -0.046, and
                    // 1 gives exactly 1.
                    return t0*t0*((backOvershoot+1.0)*t0 - backOvershoot);//back in
                }
            };
            break;
        case backOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    // 0.8 shifts to -0.2, giving 0.04*1.161 + 1, about 1.046, which passes the
                    // target before settling at 1.
                    t0--;
                    return (t0*t0*((backOvershoot+1.0)*t0 + backOvershoot)+1.0);//back out
                }
            };
            break;
        case sineInType:
            controller = new Easing() {
                public double ease(double t0) {
                    // 0.5 maps to about 0.707.
                    return Math.sin(Math.PI*t0/2);//sine in
                }
            };
            break;
        case sineOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    // Equals 1 - cos(πt/2), so 0.5 maps to about 0.293.
                    return (1+Math.cos(Math.PI*t0/2+Math.PI));//sine out
                }
            };
            break;
        case elasticType:
            controller = new Easing() {
                public double ease(double t0) {
                    // The ends are returned directly because the formula misses them: at 0 it
                    // gives 1 - elasticAmplitude, which is 0.3 with the default.
                    if(t0 == 0) return t0 ;
                    else if (t0==1) return t0;
                    // The 2^(-10t) factor shrinks the swing quickly; at t0 0.5 it is 1/32 of the
                    // amplitude.
                    double toReturn = (elasticAmplitude*Math.pow(2,-10*t0)*Math.sin((t0*1000-elasticPeriod/4)*(2*Math.PI)/elasticPeriod)+1);
                    return toReturn;
                }
            };
            break;
        case bounceOutType:
            controller = new Easing() {
                public double ease(double t0) {
                    // Four arcs with the same 7.5625 factor, each one shorter and higher than the
                    // last. 0.5 falls in the second arc: 7.5625*(0.5-0.54545)² + 0.75 = 0.765625.
                    // 1 falls in the last arc and gives 1.
                    if(t0 < 0.36363636363636365) return(7.5625*t0*t0);
                    else if(t0 < 0.7272727272727273) {
                        t0 -= 0.5454545454545454;
                        return (7.5625*t0*t0+0.75);
                    } else if(t0 < 0.9090909090909091) {
                        t0 -= 0.8181818181818182;
                        return (7.5625*t0*t0+0.9375);
                    } else {
                        t0 -= 0.9545454545454546;
                        return (7.5625*t0*t0+0.984375);//bounce out
                    }

                }
            };
            break;
        default:
            // Only a code outside the constants above reaches here; create is private and the
            // static fields call it only with those constants.
            throw new IllegalArgumentException("DurationBoundAD.createController: Unknown type: "+type);
        }
        return controller;
    }

    static double getElasticAmplitude() {
        return elasticAmplitude;
    }

    static double getElasticPeriod() {
        return elasticPeriod;
    }

    static double getBackOvershoot() {
        return backOvershoot;
    }

}
