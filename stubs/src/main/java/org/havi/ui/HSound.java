// Stand-in for the BD-J platform API class org.havi.ui.HSound, written for this project's stand-in player.
package org.havi.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/** Plays through javax.sound where the data and a sound line allow it; otherwise stays silent. */
public class HSound {

  private byte[] data;
  private Clip clip;

  public HSound() {
  }

  public void load(URL location) throws IOException, SecurityException {
    InputStream in = location.openStream();
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      set(out.toByteArray());
    } finally {
      in.close();
    }
  }

  public synchronized void set(byte[] data) {
    closeClip();
    this.data = data;
  }

  public void play() {
    start(false);
  }

  public void loop() {
    start(true);
  }

  public synchronized void stop() {
    if (clip != null) {
      clip.stop();
    }
  }

  public synchronized void dispose() {
    closeClip();
    data = null;
  }

  private synchronized void start(boolean loop) {
    if (data == null) {
      return;
    }
    try {
      if (clip == null) {
        Clip c = AudioSystem.getClip();
        try {
          c.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
        } catch (Exception e) {
          c.close();
          throw e;
        }
        clip = c;
      }
      clip.stop();
      clip.setFramePosition(0);
      if (loop) {
        clip.loop(Clip.LOOP_CONTINUOUSLY);
      } else {
        clip.start();
      }
    } catch (Exception e) {
      // no sound line or a format javax.sound does not read: the sound stays silent
    }
  }

  private void closeClip() {
    if (clip != null) {
      clip.close();
      clip = null;
    }
  }
}
