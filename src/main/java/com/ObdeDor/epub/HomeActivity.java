/*
 * Lists every file in the epub asset folder by the title readBook finds, and opens the tapped one
 * in EpubReader by its file name. readBook unzips a book into a map of entry texts and follows
 * container.xml to the OPF package file. It returns the title followed by each spine chapter's
 * XHTML. attribute is the small pull-parser search that both steps use.
 */
package com.ObdeDor.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ObdeDor.jsonparser.JsonParser;
import com.ResurseCrestine.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Bible studies: lists the EPUB books shipped in assets/epub by their titles; a tap opens the book
 * in EpubReader.
 */
public class HomeActivity extends Activity {

	ListView listView;
	/**
	 * books and titles are filled in step, so a list position names the same book in both.
	 */
	ArrayList<String> books = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morning_devotions);
		listView = (ListView) findViewById(R.id.listview_morningDevotions);

		try {
			for (String name : getAssets().list("epub")) {
				books.add(name);
				// A book that fails to read throws out of the loop, so only the books before it
				// are listed.
				titles.add(readBook(this, name).get(0));
			}
		} catch (IOException e) {
			Log.d("epub", e.toString());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(HomeActivity.this, EpubReader.class).putExtra("book", books.get(position)));
			}
		});
		((Button) findViewById(R.id.btn_back_mrngDevotions_homeScreen)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads assets/epub/name: the book's title (the OPF's dc:title) first, then the XHTML of each
	 * chapter in spine order.
	 */
	static ArrayList<String> readBook(Context context, String name) throws IOException {
		HashMap<String, String> entries = new HashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(context.getAssets().open("epub/" + name));
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			// ZipInputStream reads return -1 at the end of the current entry, so readText gets
			// exactly one entry's text.
			entries.put(entry.getName(), JsonParser.readText(zip));
		}
		zip.close();

		String opfPath = attribute(entries.get("META-INF/container.xml"), "rootfile", "full-path").get(0);
		String opf = entries.get(opfPath);
		// Keeps the OPF's folder with its slash, since hrefs are relative to it: OEBPS/content.opf
		// gives OEBPS/, and a root-level file gives an empty prefix.
		String folder = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
		ArrayList<String> book = new ArrayList<String>();
		book.add(attribute(opf, "title", null).get(0));
		ArrayList<String> ids = attribute(opf, "item", "id");
		ArrayList<String> hrefs = attribute(opf, "item", "href");
		for (String idref : attribute(opf, "itemref", "idref")) {
			// ids and hrefs come from the same item tags in order, so an index found in ids picks
			// that item's href.
			book.add(entries.get(folder + hrefs.get(ids.indexOf(idref))));
		}
		return book;
	}

	/**
	 * The values of attribute on every tag of that name, or their text when attribute is null.
	 */
	private static ArrayList<String> attribute(String xml, String tag, String attribute) throws IOException {
		ArrayList<String> values = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// endsWith matches the tag name whether or not it carries a prefix such as dc:.
				if (event == XmlPullParser.START_TAG && parser.getName().endsWith(tag)) {
					values.add(attribute == null ? parser.nextText() : parser.getAttributeValue(null, attribute));
				}
			}
		} catch (XmlPullParserException e) {
			// Parse errors surface as IOException, the one checked exception callers handle.
			throw new IOException(e);
		}
		return values;
	}
}
