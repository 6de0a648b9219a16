/* Stand-in: the outside second-screen (Jargon talk) library used by 005_com; only the members 005 calls. */
package com.jargon.talk.bdstandard;

import bdstub.Record;

public class JargonTalk {
  public static JargonTalk newInstance() {
    return new JargonTalk();
  }

  /** No second screen is ever connected; the handler is only kept. */
  public void open(JargonTalkHandler handler) {
    Record.add("jargon open");
  }
}
