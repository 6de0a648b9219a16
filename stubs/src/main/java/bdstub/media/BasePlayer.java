/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media;

import java.awt.Component;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;

/**
 * A JMF Player without media: it keeps state, media time (wall clock x rate while started) and rate, and posts its
 * ControllerEvents on the one playback thread, which also runs the clock tick of every started player.
 */
public abstract class BasePlayer implements Player {
  private static final long TICK_MS = 40;
  private static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
    public Thread newThread(Runnable r) {
      Thread t = new Thread(r, "bdstub-playback");
      t.setDaemon(true);
      return t;
    }
  });
  static final Set<BasePlayer> STARTED = new CopyOnWriteArraySet<BasePlayer>();

  static {
    THREAD.scheduleWithFixedDelay(new Runnable() {
      public void run() {
        for (BasePlayer p : STARTED) {
          try {
            p.tick();
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }
      }
    }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
  }

  private final List<ControllerListener> listeners = new CopyOnWriteArrayList<ControllerListener>();
  protected MediaLocator locator;
  private int state = Unrealized;
  private int targetState = Unrealized;
  private float rate = 1.0f;
  private long baseNs;
  private long baseWallNs;
  /** Media time seen by the last tick; -1 before the first tick after a jump to the start. */
  private long lastTickNs = -1;

  /** Runs a task on the playback thread, after everything posted before it. */
  static void later(Runnable task) {
    THREAD.execute(task);
  }

  public void setSource(DataSource source) throws IncompatibleSourceException {
    locator = source.getLocator();
  }

  /** Length of the media in nanoseconds. */
  protected abstract long durationNs();

  /** Called (player locked) when start() is asked for. */
  protected void starting() {
  }

  /** Called on the playback thread when the media time moved from fromNs (exclusive; -1 = before start) to toNs. */
  protected void passed(long fromNs, long toNs) {
  }

  protected Object[] controls() {
    return new Object[0];
  }

  public synchronized int getState() {
    return state;
  }

  public synchronized int getTargetState() {
    return targetState;
  }

  public synchronized void realize() {
    if (state == Unrealized) {
      state = Realized;
      targetState = Math.max(targetState, Realized);
      post(new RealizeCompleteEvent(this, Realizing, Realized, targetState));
    }
  }

  public synchronized void prefetch() {
    targetState = Math.max(targetState, Prefetched);
    realize();
    if (state == Realized) {
      state = Prefetched;
      post(new PrefetchCompleteEvent(this, Prefetching, Prefetched, targetState));
    } else if (state == Prefetched) {
      post(new PrefetchCompleteEvent(this, Prefetched, Prefetched, targetState));
    }
  }

  public void start() {
    syncStart(getTimeBase().getTime());
  }

  /**
   * The player starts at once; at only goes into the StartEvent. JMF throws ClockStartedError when
   * started and NotPrefetchedError before prefetch; this returns or prefetches.
   */
  public synchronized void syncStart(Time at) {
    targetState = Started;
    if (state == Started) {
      return;
    }
    if (state < Prefetched) {
      prefetch();
    }
    starting();
    rebase(mediaNs());
    state = Started;
    STARTED.add(this);
    post(new StartEvent(this, Prefetched, Started, Started, getMediaTime(), at));
  }

  public synchronized void stop() {
    int previous = state;
    if (state == Started) {
      rebase(mediaNs());
      state = Prefetched;
      STARTED.remove(this);
    }
    targetState = state;
    post(new StopByRequestEvent(this, previous, state, state, getMediaTime()));
  }

  /**
   * A started player is stopped first; JMF throws ClockStartedError here.
   */
  public synchronized void deallocate() {
    if (state == Started) {
      stop();
    }
    if (state > Realized) {
      int previous = state;
      state = Realized;
      targetState = Realized;
      post(new DeallocateEvent(this, previous, Realized, Realized, getMediaTime()));
    }
  }

  /**
   * Back to Unrealized, so it can be realized again; a closed JMF controller cannot be used.
   */
  public synchronized void close() {
    rebase(mediaNs());
    STARTED.remove(this);
    state = Unrealized;
    targetState = Unrealized;
    post(new ControllerClosedEvent(this));
  }

  public synchronized void setMediaTime(Time time) {
    jump(time.getNanoseconds());
    post(new MediaTimeSetEvent(this, getMediaTime()));
  }

  /** Moves the media time without an event; marks between are not delivered. */
  protected synchronized void jump(long ns) {
    ns = Math.max(0, Math.min(ns, durationNs()));
    rebase(ns);
    lastTickNs = ns == 0 ? -1 : ns;
  }

  public synchronized Time getMediaTime() {
    return new Time(mediaNs());
  }

  public synchronized long getMediaNanoseconds() {
    return mediaNs();
  }

  private long mediaNs() {
    if (state != Started) {
      return baseNs;
    }
    long ns = baseNs + (long) ((System.nanoTime() - baseWallNs) * (double) rate);
    return Math.max(0, Math.min(ns, durationNs()));
  }

  private void rebase(long ns) {
    baseNs = ns;
    baseWallNs = System.nanoTime();
  }

  public synchronized float setRate(float newRate) {
    rebase(mediaNs());
    rate = newRate;
    post(new RateChangeEvent(this, rate));
    return rate;
  }

  public synchronized float getRate() {
    return rate;
  }

  /** Playback thread: delivers what the media time passed, and the end of the media. */
  private void tick() {
    long from;
    long to;
    boolean end = false;
    boolean atStart = false;
    synchronized (this) {
      if (state != Started) {
        return;
      }
      from = lastTickNs;
      to = mediaNs();
      lastTickNs = to;
      if (rate > 0 && to >= durationNs()) {
        end = true;
        rebase(durationNs());
        state = Prefetched;
        targetState = Prefetched;
        STARTED.remove(this);
      } else if (rate < 0 && to == 0) {
        atStart = true;
      }
    }
    if (to > from) {
      passed(from, to);
    }
    if (end) {
      ended();
      deliver(new EndOfMediaEvent(this, Started, Prefetched, Prefetched, getMediaTime()));
    } else if (atStart) {
      setRate(1.0f);
    }
  }

  /** Playback thread: the media came to its end. */
  protected void ended() {
  }

  public Time getDuration() {
    return new Time(durationNs());
  }

  public Time getStartLatency() {
    return LATENCY_UNKNOWN;
  }

  /**
   * Ignored, and getStopTime is always RESET; JMF stops at the stop time.
   */
  public void setStopTime(Time stopTime) {
  }

  public Time getStopTime() {
    return RESET;
  }

  public Time getSyncTime() {
    return getMediaTime();
  }

  public TimeBase getTimeBase() {
    return Manager.getSystemTimeBase();
  }

  public void setTimeBase(TimeBase master) {
  }

  /**
   * Returns t unchanged and never throws, unlike JMF, which throws ClockStoppedException when
   * stopped.
   */
  public Time mapToTimeBase(Time t) throws ClockStoppedException {
    return t;
  }

  public Control[] getControls() {
    Object[] all = controls();
    Control[] result = new Control[all.length];
    System.arraycopy(all, 0, result, 0, all.length);
    return result;
  }

  public Control getControl(String name) {
    try {
      Class<?> type = Class.forName(name);
      for (Object c : controls()) {
        if (type.isInstance(c)) {
          return (Control) c;
        }
      }
    } catch (ClassNotFoundException e) {
      // unknown control: none
    }
    return null;
  }

  public GainControl getGainControl() {
    return (GainControl) getControl(GainControl.class.getName());
  }

  public Component getVisualComponent() {
    return null;
  }

  public Component getControlPanelComponent() {
    return null;
  }

  public void addController(Controller c) {
  }

  public void removeController(Controller c) {
  }

  public void addControllerListener(ControllerListener l) {
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  public void removeControllerListener(ControllerListener l) {
    listeners.remove(l);
  }

  /** Posts an event to the controller listeners on the playback thread. */
  protected void post(final ControllerEvent event) {
    later(new Runnable() {
      public void run() {
        deliver(event);
      }
    });
  }

  private void deliver(ControllerEvent event) {
    for (ControllerListener l : listeners) {
      try {
        l.controllerUpdate(event);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  protected static String seconds(long ns) {
    return String.valueOf(ns / 1000000 / 1000.0);
  }
}
