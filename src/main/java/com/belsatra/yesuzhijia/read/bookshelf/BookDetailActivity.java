/*
 * Takes the Book row passed in the intent and offers two actions. Read hands only the book id to
 * ReadEPubActivity, which looks the row up again. Remove clears on_shelf in the database and
 * closes the screen once the write succeeds.
 */
package com.belsatra.yesuzhijia.read.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.database.shelf.Book;
import com.belsatra.yesuzhijia.read.ReadEPubActivity;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.DActivity;

import org.xutils.ex.DbException;

/** A shelf book (the "book" extra): its cover and title; read it or take it off the shelf. */
public class BookDetailActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        Minit(this);
        final Book book = (Book) getIntent().getSerializableExtra("book");
        Static.initToolbar(this, R.id.toolbar, true, book.title);
        Static.setNormalImg((ImageView) findViewById(R.id.iv_cover), book.img_url);
        ((TextView) findViewById(R.id.tv_title)).setText(book.title);

        findViewById(R.id.detail_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, ReadEPubActivity.class);
                // ReadEPubActivity rebuilds the row key from this id and the current uuid.
                intent.putExtra("id", book.book_id);
                startActivity(intent);
            }
        });
        findViewById(R.id.detail_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book.on_shelf = 0;
                try {
                    // Writes only the ON_SHELF column; the row, with its path and url, stays in
                    // the table.
                    dbBook.update(book, "ON_SHELF");
                    Static.Dtoast(thisActivity, "已移出书架");
                    finish();
                } catch (DbException e) {
                    // On a write error, the screen stays open and no toast shows.
                    e.printStackTrace();
                }
            }
        });
    }
}
