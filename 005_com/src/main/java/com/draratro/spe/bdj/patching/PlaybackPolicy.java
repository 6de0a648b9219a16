/*
 * Answers yes-or-no questions about what to play by reading PlayerSettings, the project, startup
 * and disc properties, and the disc state manager, and logs every decision. The six card checks
 * for the rating, FBI, anti-piracy, German, Dutch and Japanese cards each read their own played
 * flag on the disc state's language feature and return false when it is set. When one of them
 * returns true it sets that flag, so each of these cards is approved at most once while its flag
 * stays set. Region and country tests compare getDiscFormat and getTitleNumber against the numeric
 * codes documented on the class.
 */
package com.draratro.spe.bdj.patching;

import com.aldavik.portal.LanguageNames;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.DiscProperties;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.StartupProperties;

/**
 * decides which cards and trailers should play, based on the player region,
 * country code, menu language, project settings and what has already played.
 *
 * region codes: 1 = A, 2 = B, 4 = C. country codes: 21843 = US, 17217 = CA,
 * 65535 = unknown, 17477 = DE, 20044 = NL, 19024 = JP.
 */
public class PlaybackPolicy
{
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PlaybackPolicy instance;

    private PlaybackPolicy()
    {
    }

    public static PlaybackPolicy getInstance()
    {
        if (instance == null)
        {
            instance = new PlaybackPolicy();
        }

        return instance;
    }

    /**
     * tells whether the player's region is one of the regions allowed by the
     * startup properties.
     */
    public boolean isRegionAllowed()
    {
        // The comparison ignores case, so an allowed entry "a" matches a current region "A". An
        // empty allowed list gives false.
        String[] allowedRegions = StartupProperties.getInstance().getRegions();
        String currentRegion = PlayerSettings.getInstance().getRegionLetter();

        DebugLog.log("curr region: " + currentRegion);

        for (int i = 0; i < allowedRegions.length; i++)
        {
            if (allowedRegions[i].equalsIgnoreCase(currentRegion))
            {
                DebugLog.log("region is ok.");
                return true;
            }
        }
        DebugLog.log("region is NOT ok");
        return false;
    }

    public boolean isParentalLevelOk()
    {
        // The level from getPlatformVersion is the one compared with the required parental level,
        // while getDiscFormat and getTitleNumber supply the region and country codes.
        int neededLevel = StartupProperties.getInstance().getParentalLevel();
        int currentLevel = PlayerSettings.getInstance().getPlatformVersion();
        int region = PlayerSettings.getInstance().getDiscFormat();
        int country = PlayerSettings.getInstance().getTitleNumber();

        // Equal levels pass: with a needed level of 4, a current level of 4 returns true and 3
        // returns false.
        if (region == 1
                && (country == 21843 ||
                        country == 17217 || country == 65535))
        {
            // only region A players in the US, Canada or an unknown country are checked
            if (currentLevel < neededLevel)
            {
                DebugLog.log("parental level is NOT ok");
                return false;
            }
        }

        DebugLog.log("parental level is ok");
        return true;
    }

    public boolean hasActiveAudioDubCredit(Feature activeFeature)
    {
        // Precondition: the feature must be a BdjVideo, because the cast throws ClassCastException
        // otherwise.
        BdjVideo activePlaylist = (BdjVideo) activeFeature;
        AudioStream activeAudio = activePlaylist.getMediaState().getCurrentAudioStream();

        // Having no current audio stream counts as having no dub credit.
        if (activeAudio != null)
        {
            if (activeAudio.hasDubCredit())
            {
                DebugLog.log("Active audio has dub credit card: " + activeAudio.getDubCredit());
                return true;
            }
        }
        DebugLog.log("No dub credit for active audio");
        return false;
    }

    public boolean shouldPlayUKIndustryTrustTrailer()
    {
        if (!ProjectSettings.getInstance().isUkIndustrySpecs())
        {
            /**
             * the disc is not declared as being an industry trust disc in the
             * settings.xml, so it should not be played no matter what the
             * region code is.
             */
            DebugLog.log("shouldPlayUKIndustryTrustTrailer - false. it's not called out in the project spec");
            return false;
        }
        else
        {
            // A missing playlist id is only reported with a stack dump and a loud log line; the
            // decision still continues on language and region.
            if (ProjectSettings.getInstance().getUkTrustPlaylistId() == null)
            {
                Thread.dumpStack();
                DebugLog.shout("UK INDUSTRY TRUST IS CALLED OUT IN SETTINGS.XML, BUT PLAYLIST ID IS NOT INCLUDED!");
            }

            String currMenuLang = PlayerSettings.getInstance().getMenuLanguage();
            int currRegion = PlayerSettings.getInstance().getDiscFormat();

            // Needs one of the five listed menu languages together with disc format 2 (region B).
            // For example, a Swedish menu in region A gives false, and English in region B gives
            // true.
            if (( currMenuLang.equalsIgnoreCase(LanguageNames.ENGLISH_CODE) ||
                currMenuLang.equalsIgnoreCase(LanguageNames.DANISH_CODE)  ||
                currMenuLang.equalsIgnoreCase(LanguageNames.FINNISH_CODE) ||
                currMenuLang.equalsIgnoreCase(LanguageNames.NORWEGIAN_CODE)  ||
                currMenuLang.equalsIgnoreCase(LanguageNames.SWEDISH_CODE)) &&
                currRegion == 2)
            {
                DebugLog.log("shouldPlayUKIndustryTrustTrailer - true");
                return true;
            }
            else
            {
                DebugLog.log("shouldPlayUKIndustryTrustTrailer - false");
                return false;
            }
        }
    }

    /**
     * Returns true without reading any settings or state.
     */
    public boolean canPlayAlways()
    {
        return true;
    }

    public boolean shouldPlayMpaaCard()
    {
        DiscStateManager stateManager = DiscStateManager.getInstance();

        // The karaoke mode flag of the language feature is the rating card's played marker, and it
        // is checked before any other rule.
        if (stateManager.getLanguageFeature().isKaraokeMode())
        {
            DebugLog.log("don't play mpaa/rating card. it has already played");
            return false;
        }

        PlaylistManager playlistManager = PlaylistManager.getInstance();
        // The rated-feature, international-only and region checks follow in that order, and the
        // first one that fails returns false.
        boolean isRatedFeature = playlistManager.getCurrentFeature().isRatedFeature();

        if (!isRatedFeature)
        {
            DebugLog.log("don't play mpaa/rating card, feature is not rated");
            return false;
        }

        ProjectSettings projectSettings = ProjectSettings.getInstance();

        if (projectSettings.isInternationalOnly())
        {
            DebugLog
                    .log("don't play mpaa/rating card, is international only sku");
            return false;
        }

        int currRegion = PlayerSettings.getInstance().getDiscFormat();
        int currCC = PlayerSettings.getInstance().getTitleNumber();

        // Only region A with a US, CA or unknown country reaches true, and only that branch sets
        // the played flag. For example, region A with country 17477 returns false and leaves the
        // flag clear, so a later call checks again.
        if (currRegion == 1
                && (currCC == 21843 || currCC == 17217 || currCC == 65535))
        {
            DebugLog
                    .log("do play MPAA/rating... region is A and country code is either USA,CAN,or UNKNOWN.");
            stateManager.getLanguageFeature().setKaraokeMode(true);
            return true;
        }
        else
        {
            DebugLog.log("don't play mpaa default");
            return false;
        }
    }

    public boolean shouldPlayFbiCard()
    {
        DiscStateManager stateManager = DiscStateManager.getInstance();

        // The slow motion flag marks the FBI card as played; once it is set, calls return false
        // without reading the region.
        if (stateManager.getLanguageFeature().isSlowMotion())
        {
            DebugLog.log("don't play fbi. it has already played");
            return false;
        }
        else
        {
            int currRegion = PlayerSettings.getInstance().getDiscFormat();
            int currCC = PlayerSettings.getInstance().getTitleNumber();

            // Uses the same region A and US, CA or unknown test as the rating card, but without
            // the rated-feature or international-only checks.
            if (currRegion == 1
                    && (currCC == 21843
                            || currCC == 17217 || currCC == 65535))
            {
                DebugLog
                        .log("do play fbi... region is A and country code is either USA,CAN,or UNKNOWN.");
                stateManager.getLanguageFeature().setSlowMotion(true);
                return true;
            }
            else
            {
                DebugLog.log("don't play fbi default");
                return false;
            }
        }
    }

    public boolean shouldPlayAntiPiracyCard()
    {
        DiscStateManager stateManager = DiscStateManager.getInstance();

        // The still mode flag is the anti-piracy card's played marker.
        if (stateManager.getLanguageFeature().isStillMode())
        {
            DebugLog.log("don't play anti-piracy. it has already played");
            return false;
        }
        else
        {
            int currRegion = PlayerSettings.getInstance().getDiscFormat();
            int currCC = PlayerSettings.getInstance().getTitleNumber();

            // Region B or C plays whatever the country. Otherwise any country other than US, CA or
            // unknown plays: region A with country 17477 returns true in the second branch, while
            // region A with 21843 falls through to false. Both true branches set the played flag.
            if (currRegion == 2 || currRegion == 4)
            {
                DebugLog.log("play antipiracy. is b || c and not played");
                stateManager.getLanguageFeature().setStillMode(true);
                return true;
            }
            else if (currCC != 21843
                    && currCC != 17217
                    && currCC != 65535)
            {
                DebugLog.log("play antipiracy. is not us, can, or unknown");
                stateManager.getLanguageFeature().setStillMode(true);
                return true;
            }
            else
            {
                DebugLog.log("don't play antipiracy default");
                return false;
            }
        }
    }

    public boolean shouldPlayGermanFsk()
    {
        DiscStateManager stateManager = DiscStateManager.getInstance();

        // The chapter search flag is the German card's played marker.
        if (stateManager.getLanguageFeature().isChapterSearch())
        {
            DebugLog.log("should not show german fsk. has already played.");
            return false;
        }

        int currRegion = PlayerSettings.getInstance().getDiscFormat();

        // Needs region B plus either a German menu language or country 17477. For example, region
        // B with a French menu but country 17477 plays, while region A with a German menu does
        // not.
        if (currRegion == 2
                && (PlayerSettings.getInstance().getMenuLanguage().equalsIgnoreCase(
                        LanguageNames.GERMAN_CODE) || PlayerSettings.getInstance().getTitleNumber() == 17477))
        {
            DebugLog.log("play german fsk. region is b, menu is german OR country is german");
            stateManager.getLanguageFeature().setChapterSearch(true);
            return true;
        }
        else
        {
            DebugLog.log("don't play german fsk");
            return false;
        }
    }

    public boolean shouldPlayDutchAge()
    {
        DiscStateManager stateManager = DiscStateManager.getInstance();

        // The repeat mode flag is the Dutch card's played marker.
        if (stateManager.getLanguageFeature().isRepeatMode())
        {
            DebugLog.log("dutch has already played, don't play again");
            return false;
        }

        int currRegion = PlayerSettings.getInstance().getDiscFormat();

        // Mirrors the German rule, using the Dutch menu language or country 20044, and again
        // applies only in region B.
        if (currRegion == 2
                && (PlayerSettings.getInstance().getMenuLanguage().equalsIgnoreCase(
                        LanguageNames.DUTCH_CODE) || PlayerSettings.getInstance().getTitleNumber() == 20044))
        {
            DebugLog.log("play dutch age. region is b & menu is nld or country is nld");
            stateManager.getLanguageFeature().setRepeatMode(true);
            return true;
        }
        else
        {
            DebugLog.log("don't play dutch age");
            return false;
        }
    }

    public boolean shouldPlayJpnCopyright()
    {
        DiscStateManager stateManager = DiscStateManager.getInstance();

        // The menu visible flag is the Japanese card's played marker.
        if (stateManager.getLanguageFeature().isMenuVisible())
        {
            DebugLog.log("jpn copyright already played, don't play it again");
            return false;
        }

        int currRegion = PlayerSettings.getInstance().getDiscFormat();

        // Needs region A together with country 19024; the menu language is not consulted.
        if (currRegion == 1
                && PlayerSettings.getInstance().getTitleNumber() == 19024)
        {
            DebugLog.log("play jpn copyright, region is A and country code is jpn");
            stateManager.getLanguageFeature().setMenuVisible(true);
            return true;
        }
        else
        {
            DebugLog.log("don't play jpn copyright");
            return false;
        }
    }

    /**
     * Returns true unconditionally, the same as canPlayAlways.
     */
    public boolean canPlayAlwaysFallback()
    {
        return true;
    }

    /**
     * tells whether the vam content disclaimer card should be shown: only when
     * the disc has vam and the player is region A with a US, CA or unknown
     * country code.
     */
    public boolean shouldShowVamDisclaimer()
    {
        // Disc properties are checked first, so a disc without vam returns false before any player
        // setting is read.
        if (!DiscProperties.getInstance().isVam())
        {
            DebugLog
                    .log("There is no vam present on the disc according to disc.properties, will not show vam content disclaimer card");
            return false;
        }

        int currRegion = PlayerSettings.getInstance().getDiscFormat();
        int currCountry = PlayerSettings.getInstance().getTitleNumber();
        // No played flag is read or set here, so the same answer comes back on every call while
        // the settings stay unchanged.
        if (currRegion == 1
                && (currCountry == 21843
                        || currCountry == 17217 || currCountry == 65535))
        {
            DebugLog
                    .log("display the vam disclaimer. disc is region a, cc is usa or can or n/a.");
            return true;
        }
        else
        {
            DebugLog.log("don't play vam content disclaimer card");
            return false;
        }

    }
}
