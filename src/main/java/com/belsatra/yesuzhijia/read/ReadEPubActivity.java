/*
 * Finds the current user's book row, parses its EPUB file, stamps the row's update time, then
 * shows one section at a time. showSection and the two buttons share index and spine, so
 * showSection may run only after spine is set. Any failure in lookup, parsing or the update closes
 * the screen before the buttons get listeners.
 */
package com.belsatra.yesuzhijia.read;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.util.MD5Util;
import com.orhanobut.logger.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Reads the downloaded EPUB of the book in the "id" extra, one section of its reading order at a
 * time; opening it moves the book to the top of the shelf.
 */
public class ReadEPubActivity extends DActivity {
    private Spine spine;
    private int index;
    private TextView read_text, read_index;
    private Button read_prev, read_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_epub);
        Minit(this);
        read_text = findViewById(R.id.read_text);
        read_index = findViewById(R.id.read_index);
        read_prev = findViewById(R.id.read_prev);
        read_next = findViewById(R.id.read_next);
        try {
            // The key is the md5 of id followed by the user's uuid, so a row saved for another
            // user is not found.
            Book book = dbBook.findById(Book.class, MD5Util.md5(id + Static.getUuid()));
            if (book == null) {
                Static.Dtoast(this, "书籍不存在");
                finish();
                return;
            }
            Static.initToolbar(this, R.id.toolbar, true, book.title);
            // try-with-resources closes the file once the spine is read; a missing file at path
            // lands in the catch below.
            try (InputStream in = new FileInputStream(book.path)) {
                spine = new EpubReader().readEpub(in).getSpine();
            }
            book.updated_at = Static.getNowTimestamp();
            // Writes only the UPDATED_AT column, so the rest of the stored row is untouched.
            dbBook.update(book, "UPDATED_AT");
            showSection(0);
        } catch (Exception e) {
            Logger.e(e, "epub " + id);
            Static.Dtoast(this, "打开书籍失败");
            finish();
            return;
        }
        read_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSection(index - 1);
            }
        });
        read_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSection(index + 1);
            }
        });
    }

    /** Shows the body of section i as text, with its place in the book. */
    private void showSection(int i) {
        index = i;
        Resource section = spine.getResource(i);
        String html;
        try {
            html = new String(section.getData(), section.getInputEncoding());
        } catch (IOException e) {
            html = "";
        }
        // Keeps only the body's inside: for <body class="a"><p>Hi</p></body> it takes everything
        // after the tag's > up to </body>, giving <p>Hi</p>. Without a body tag, the whole page is
        // rendered.
        int body = html.indexOf("<body");
        int end = html.lastIndexOf("</body>");
        if (body >= 0 && end > body) html = html.substring(html.indexOf('>', body) + 1, end);
        read_text.setText(Html.fromHtml(html));
        ((ScrollView) findViewById(R.id.read_scroll)).scrollTo(0, 0);
        // The ScrollView above is reset to the top for each section. The count is 1-based: i 2 in
        // a 12-section spine reads 3/12.
        read_index.setText((i + 1) + "/" + spine.size());
        read_prev.setEnabled(i > 0);
        // These two checks keep the buttons from passing an index outside 0..size-1; in a
        // one-section book, both are disabled.
        read_next.setEnabled(i < spine.size() - 1);
    }
}
