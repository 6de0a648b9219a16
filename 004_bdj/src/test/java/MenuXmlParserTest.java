/*
 * Tests the menu parser on short strings: attribute and text entities, CDATA kept raw, comments
 * dropped, tag search through nested elements, and an error for an element that is never closed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Element;

import com.draratro.spe.bdj.parser.MenuXmlParser;

public class MenuXmlParserTest {

  private static Element parse(String xml) throws IOException {
    return new MenuXmlParser(new StringReader(xml), false).parse();
  }

  @Test
  public void readsAttributesEntitiesAndCdataAndSkipsComments() throws Exception {
    Element root = parse("<?xml version=\"1.0\"?><resource><!-- c --><widget id=\"a&amp;b\">"
        + "<text>x &lt; y</text><ref><![CDATA[<raw>]]></ref><empty/></widget></resource>");

    Element widget = (Element) root.getElementsByTagName("widget").item(0);
    assertEquals("a&b", widget.getAttribute("id"));
    // Three children, text, ref and empty: the comment adds no node, and no whitespace stands
    // between the tags.
    assertEquals(3, widget.getChildNodes().getLength());
    assertEquals("x < y", widget.getChildNodes().item(0).getFirstChild().getNodeValue());
    // The CDATA content comes back unparsed as the text <raw>.
    assertEquals("<raw>", widget.getChildNodes().item(1).getFirstChild().getNodeValue());
  }

  @Test
  public void findsElementsNestedUnderOtherTags() throws Exception {
    Element root = parse("<resource><group><widget id=\"a\"/></group><widget id=\"b\"/></resource>");

    assertEquals(2, root.getElementsByTagName("widget").getLength());
    // Document order puts a, nested in group, before b.
    assertEquals("a", ((Element) root.getElementsByTagName("widget").item(0)).getAttribute("id"));
  }

  @Test
  public void unclosedElementIsAnError() throws Exception {
    try {
      // widget is not closed before resource ends, so parse must throw IOException; reaching
      // fail() means it returned normally.
      parse("<resource><widget></resource>");
      fail();
    } catch (IOException e) {
      // expected
    }
  }
}
