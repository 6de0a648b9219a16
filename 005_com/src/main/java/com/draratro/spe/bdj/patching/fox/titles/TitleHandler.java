/*
 * Callbacks a handler gets as its title starts, ends, changes or resumes, plus its number.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.media.BdjVideo;

public interface TitleHandler
{

    void onTitleStarted();

    void onTitleEnded();

    int getTitleNumber();

    void onResumeWorkflowRequested(int p1);

    void onTitleChanged(BdjVideo p1);
}
