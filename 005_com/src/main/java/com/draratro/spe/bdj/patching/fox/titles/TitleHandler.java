package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.media.Video;

/**
 * Per-title callbacks used by the title registry.
 */
public interface TitleHandler
{

    void titleStarted();

    void titleEnded();

    int getTitleNumber();

    void resumeWorkflowRequested(int p1);

    void notifyVideoStarted(Video p1);
}
