/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media;

import java.awt.Component;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.ServiceContentHandler;

import org.bluray.media.AngleControl;
import org.bluray.media.AudioControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.MediaTimePositionControl;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

import bdstub.Record;

/**
 * Plays made-up playlists: one play item, a duration and entry marks (0-based; mark 0 at the start). By default a
 * playlist lasts 10 minutes with a mark every minute, 3 audio and 3 subtitle streams, 1 angle, 1 PiP and 1 secondary
 * audio stream. System properties override this per playlist or for all: bd.playlist.&lt;id&gt;.KEY, then
 * bd.playlist.KEY, with KEY duration (seconds), marks (seconds, comma-separated), audio, subtitles, angles, pip,
 * secondaryaudio (stream counts); &lt;id&gt; as written in locators (00001) or plain (1).
 * Streams chosen go to the registers: PSR1 audio, PSR2 subtitle (bit 31 = shown), PSR3 angle; the player also keeps
 * PSR5 (chapter = mark + 1), PSR6 (playlist), PSR7 (play item) and PSR8 (time, 45 kHz from the play item's in-time).
 */
public class PlaylistPlayer extends BasePlayer implements ServiceContentHandler {
  private static final long SECOND = 1000000000L;
  /** In-time of the made-up play items on the 45 kHz clock. */
  private static final int IN_TIME = 0x7FFF8;

  private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<PlaybackListener>();
  private final List<SubtitleListener> subtitleListeners = new CopyOnWriteArrayList<SubtitleListener>();
  private final List<MediaSelectListener> selectListeners = new CopyOnWriteArrayList<MediaSelectListener>();
  private final List<Object[]> timeEvents = new CopyOnWriteArrayList<Object[]>();
  private final Object[] controls = { new Main(), new Audio(), new SecondaryAudio(), new Subtitles(), new PiP(),
      new PrimaryGain(), new SecondaryGain() };

  private BDLocator playlist;
  private int playlistId = -1;
  private long duration = 600 * SECOND;
  private long[] marks = marks(null, duration);

  public void setSource(DataSource source) throws IncompatibleSourceException {
    super.setSource(source);
    try {
      BDLocator l = new BDLocator(locator.toExternalForm());
      if (l.getPlayListId() >= 0) {
        select(l);
      }
    } catch (org.davic.net.InvalidLocatorException e) {
      throw new IncompatibleSourceException(e.getMessage());
    }
  }

  private synchronized void select(BDLocator l) {
    playlist = l;
    playlistId = l.getPlayListId();
    String d = property("duration");
    duration = d == null ? 600 * SECOND : (long) (Double.parseDouble(d) * SECOND);
    marks = marks(property("marks"), duration);
    int mark = l.getMarkId();
    Record.add("playlist " + pad(playlistId) + (mark >= 0 ? " mark " + mark : ""));
    setPSR(6, playlistId);
    setPSR(7, 0);
    jump(mark >= 0 && mark < marks.length ? marks[mark] : 0);
  }

  private static long[] marks(String list, long duration) {
    if (list == null) {
      long[] m = new long[(int) ((duration - 1) / (60 * SECOND)) + 1];
      for (int i = 0; i < m.length; i++) {
        m[i] = i * 60 * SECOND;
      }
      return m;
    }
    String[] parts = list.split(",");
    long[] m = new long[parts.length];
    for (int i = 0; i < m.length; i++) {
      m[i] = (long) (Double.parseDouble(parts[i].trim()) * SECOND);
    }
    return m;
  }

  private String property(String key) {
    String v = System.getProperty("bd.playlist." + pad(playlistId) + "." + key);
    if (v == null) {
      v = System.getProperty("bd.playlist." + playlistId + "." + key);
    }
    return v != null ? v : System.getProperty("bd.playlist." + key);
  }

  private int count(String key, int dflt) {
    String v = property(key);
    return v == null ? dflt : Integer.parseInt(v.trim());
  }

  private static String pad(int n) {
    String s = "0000" + n;
    return s.substring(s.length() - 5);
  }

  private static int psr(int n) {
    return RegisterAccess.getInstance().getPSR(n);
  }

  private static void setPSR(int n, int value) {
    RegisterAccess.getInstance().setPSR(n, value);
  }

  protected synchronized void jump(long ns) {
    super.jump(ns);
    setPSR(5, markAt(ns) + 1);
    setPSR(8, (int) (IN_TIME + ns / 22222));
  }

  private synchronized int markAt(long ns) {
    int m = 0;
    while (m + 1 < marks.length && marks[m + 1] <= ns) {
      m++;
    }
    return m;
  }

  protected long durationNs() {
    return duration;
  }

  protected Object[] controls() {
    return controls;
  }

  protected void starting() {
    Record.add("start");
  }

  public void stop() {
    Record.add("stop");
    super.stop();
  }

  public float setRate(float rate) {
    Record.add("rate " + rate);
    return super.setRate(rate);
  }

  /** The player's own trick play on the playing playlist: fast forward (417) steps the rate up and rewind (412) down
   * along -32 ... -4, -2, 1, 2, 4 ... 32; play (415) returns to rate 1 and pause (19) sets rate 0. A playlist whose
   * user-operation mask forbids it (bd.playlist.&lt;id&gt;.uomask=trickplay: its disc does its own) is left alone. */
  public static void trickPlay(int key) {
    for (BasePlayer p : STARTED) {
      if (!(p instanceof PlaylistPlayer) || ((PlaylistPlayer) p).playlistId < 0
          || "trickplay".equals(((PlaylistPlayer) p).property("uomask"))) {
        continue;
      }
      float r = p.getRate();
      if (key == 417) {
        p.setRate(r < -2 ? r / 2 : r < 1 ? 1 : Math.min(r * 2, 32));
      } else if (key == 412) {
        p.setRate(r > 1 ? r / 2 : r > -2 ? -2 : Math.max(r * 2, -32));
      } else if (key == 415 || key == 19) {
        p.setRate(key == 415 ? 1 : 0);
      }
    }
  }

  public void setMediaTime(Time time) {
    Record.add("mediatime " + seconds(time.getNanoseconds()));
    super.setMediaTime(time);
  }

  protected void passed(long from, long to) {
    long[] m;
    synchronized (this) {
      m = marks;
      setPSR(8, (int) (IN_TIME + to / 22222));
    }
    if (from < 0) {
      PlaybackPlayItemEvent e = new PlaybackPlayItemEvent(controls[0], 0);
      for (PlaybackListener l : playbackListeners) {
        l.playItemReached(e);
      }
    }
    for (int i = 0; i < m.length; i++) {
      if (from < m[i] && m[i] <= to) {
        setPSR(5, i + 1);
        PlaybackMarkEvent e = new PlaybackMarkEvent(controls[0], i);
        for (PlaybackListener l : playbackListeners) {
          l.markReached(e);
        }
      }
    }
    for (Object[] t : timeEvents) {
      long at = ((Long) t[1]).longValue();
      if (from < at && at <= to) {
        ((MediaTimeEventListener) t[0]).receiveMediaTimeEvent(new MediaTimeEvent(controls[0]));
      }
    }
  }

  protected void ended() {
    Record.add("end of playlist " + pad(playlistId));
  }

  private void skip(int mark) {
    Record.add("playlist " + pad(playlistId) + " mark " + mark);
    jump(marks[mark]);
  }

  private void mediaSelected() {
    final MediaSelectEvent e = new MediaSelectEvent(this);
    later(new Runnable() {
      public void run() {
        for (MediaSelectListener l : selectListeners) {
          l.selectionComplete(e);
        }
      }
    });
  }

  private void subtitleChanged(boolean shown) {
    final EventObject e = shown ? (EventObject) new SubtitleSelectedEvent(controls[3])
        : new SubtitleNotSelectedEvent(controls[3]);
    later(new Runnable() {
      public void run() {
        for (SubtitleListener l : subtitleListeners) {
          l.subtitleStatusChanged(e);
        }
      }
    });
  }

  private static int[] streams(int count) {
    int[] s = new int[count];
    for (int i = 0; i < count; i++) {
      s[i] = i + 1;
    }
    return s;
  }

  private static void check(int num, int count) throws StreamNotAvailableException {
    if (num < 1 || num > count) {
      throw new StreamNotAvailableException("stream " + num + " of " + count);
    }
  }

  /** Playback, playlist, angle, media time and media selection. */
  private class Main implements PlaybackControl, PlayListChangeControl, AngleControl, MediaTimePositionControl,
      MediaTimeEventControl, MediaSelectControl, AWTVideoSizeControl, UOMaskTableControl {
    public void addPlaybackControlListener(PlaybackListener l) {
      playbackListeners.add(l);
    }

    public void removePlaybackControlListener(PlaybackListener l) {
      playbackListeners.remove(l);
    }

    public void skipToMark(int mark) {
      if (mark < 0 || mark >= marks.length) {
        throw new IllegalArgumentException("no mark " + mark);
      }
      skip(mark);
    }

    /**
     * The mark type is ignored here and in skipToPreviousMark, so every mark counts; in BD-J the
     * type limits the skip to marks of that type.
     */
    public void skipToNextMark(int type) {
      int next = markAt(getMediaNanoseconds()) + 1;
      if (next < marks.length) {
        skip(next);
      }
    }

    public void skipToPreviousMark(int type) {
      skip(markAt(Math.max(0, getMediaNanoseconds() - SECOND)));
    }

    public void selectPlayList(BDLocator l) throws InvalidPlayListException {
      if (l == null || l.getPlayListId() < 0) {
        throw new InvalidPlayListException("not a playlist: " + l);
      }
      select(l);
    }

    public BDLocator getCurrentPlayList() {
      return playlist;
    }

    public int getAvailableAngles() {
      return count("angles", 1);
    }

    public int getCurrentAngle() {
      return psr(3);
    }

    public void selectAngle(int angle) throws InvalidAngleException {
      if (angle < 1 || angle > getAvailableAngles()) {
        throw new InvalidAngleException("angle " + angle);
      }
      setPSR(3, angle);
      Record.add("angle " + angle);
    }

    public Time setMediaTimePosition(Time time) {
      Record.add("mediatime " + seconds(time.getNanoseconds()));
      jump(time.getNanoseconds());
      int state = getState();
      post(new MediaTimePositionChangedEvent(PlaylistPlayer.this, state, state, state, getMediaTime()));
      return getMediaTime();
    }

    /**
     * The id is not kept, so the MediaTimeEvent sent from passed() carries neither it nor the time
     * asked for, unlike DAVIC, whose event reports both.
     */
    public void notifyWhen(MediaTimeEventListener l, long mediaTime, int id) {
      timeEvents.add(new Object[] { l, Long.valueOf(mediaTime) });
    }

    public void addMediaSelectListener(MediaSelectListener l) {
      selectListeners.add(l);
    }

    public void removeMediaSelectListener(MediaSelectListener l) {
      selectListeners.remove(l);
    }

    /**
     * No video is resized: the size is only recorded and true comes back whatever it is, whereas
     * JavaTV returns true only when the size was applied.
     */
    public boolean setSize(AWTVideoSize size) {
      Record.add("video size " + size);
      return true;
    }

    public Component getControlComponent() {
      return null;
    }
  }

  private class Audio implements AudioControl {
    public int getCurrentStreamNumber() {
      return psr(1) & 0xFF;
    }

    public int[] listAvailableStreamNumbers() {
      return streams(count("audio", 3));
    }

    public void selectStreamNumber(int num) throws StreamNotAvailableException {
      check(num, count("audio", 3));
      setPSR(1, (psr(1) & ~0xFF) | num);
      Record.add("audio " + num);
      mediaSelected();
    }

    public Component getControlComponent() {
      return null;
    }
  }

  private class SecondaryAudio implements SecondaryAudioControl {
    private int current = 1;

    public int getCurrentStreamNumber() {
      return current;
    }

    public int[] listAvailableStreamNumbers() {
      return streams(count("secondaryaudio", 1));
    }

    public void selectStreamNumber(int num) throws StreamNotAvailableException {
      check(num, count("secondaryaudio", 1));
      current = num;
      Record.add("secondary audio " + num);
      mediaSelected();
    }

    public Component getControlComponent() {
      return null;
    }
  }

  private class Subtitles implements SubtitlingControl {
    public int getCurrentStreamNumber() {
      return psr(2) & 0xFFF;
    }

    public int[] listAvailableStreamNumbers() {
      return streams(count("subtitles", 3));
    }

    public void selectStreamNumber(int num) throws StreamNotAvailableException {
      check(num, count("subtitles", 3));
      setPSR(2, (psr(2) & ~0xFFF) | num);
      Record.add("subtitle " + num + (isSubtitlingOn() ? " on" : " off"));
      mediaSelected();
      subtitleChanged(isSubtitlingOn());
    }

    public boolean isPipSubtitleMode() {
      return false;
    }

    public boolean isSubtitlingOn() {
      return (psr(2) & 0x80000000) != 0;
    }

    public boolean setSubtitling(boolean on) {
      boolean was = isSubtitlingOn();
      setPSR(2, on ? psr(2) | 0x80000000 : psr(2) & ~0x80000000);
      Record.add("subtitle " + getCurrentStreamNumber() + (on ? " on" : " off"));
      subtitleChanged(on);
      return was;
    }

    public void addSubtitleListener(SubtitleListener l) {
      subtitleListeners.add(l);
    }

    public void removeSubtitleListener(SubtitleListener l) {
      subtitleListeners.remove(l);
    }

    public Component getControlComponent() {
      return null;
    }
  }

  private class PiP implements PiPControl {
    private int current = 1;
    private boolean display;

    public int getCurrentStreamNumber() {
      return current;
    }

    public void selectStreamNumber(int num) throws StreamNotAvailableException {
      check(num, count("pip", 1));
      current = num;
      Record.add("pip " + current + " display " + display);
      mediaSelected();
    }

    public boolean getDisplay() {
      return display;
    }

    public void setDisplay(boolean on) {
      display = on;
      Record.add("pip " + current + " display " + display);
    }

    public boolean getFullScreen() {
      return false;
    }

    public Component getControlComponent() {
      return null;
    }
  }

  private static class Gain implements GainControl {
    private final String name;
    private float level = 1.0f;
    private boolean mute;

    Gain(String name) {
      this.name = name;
    }

    public void setMute(boolean on) {
      mute = on;
      Record.add(name + " mute " + on);
    }

    public boolean getMute() {
      return mute;
    }

    public float setDB(float gain) {
      return setLevel((float) Math.pow(10, gain / 20));
    }

    public float getDB() {
      return (float) (20 * Math.log10(level));
    }

    public float setLevel(float level) {
      this.level = level;
      Record.add(name + " level " + level);
      return level;
    }

    public float getLevel() {
      return level;
    }

    /**
     * Listeners are not kept, so no GainChangeEvent is ever sent, unlike JMF, whose GainControl
     * notifies its listeners of each level or mute change.
     */
    public void addGainChangeListener(GainChangeListener l) {
    }

    public void removeGainChangeListener(GainChangeListener l) {
    }

    public Component getControlComponent() {
      return null;
    }
  }

  private static class PrimaryGain extends Gain implements PrimaryGainControl {
    PrimaryGain() {
      super("primary gain");
    }
  }

  private static class SecondaryGain extends Gain implements SecondaryGainControl {
    SecondaryGain() {
      super("secondary gain");
    }
  }
}
