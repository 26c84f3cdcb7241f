package th.nw.emojiword;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLParser {

	/**
	 * The parsed document, or null when xml is null or not XML.
	 */
	public Document getDomElement(String xml){
		if(xml == null)
			return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("Emoji", "XML parse failed: " + e.toString());
			return null;
		}
	}
}
