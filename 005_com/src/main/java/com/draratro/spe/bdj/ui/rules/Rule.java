/*
 * Base for named boolean conditions; check runs the subclass's isSatisfied.
 */
package com.draratro.spe.bdj.ui.rules;

import com.draratro.spe.bdj.DebugLog;

public abstract class Rule
{
    protected Rule()
    {

    }

    public boolean check()
    {
        return isSatisfied();
    }

    protected abstract boolean isSatisfied();

    public static Rule create(String ruleName)
    {
        if (ruleName.equalsIgnoreCase(NoResumeRule.NO_RESUME_FEATURE))
        {
            return new NoResumeRule();
        }
        else
        {
            DebugLog.log("rule not found: " + ruleName);
        }
        // Any name other than the no-resume feature, matched ignoring case, returns null.
        return null;
    }
}
