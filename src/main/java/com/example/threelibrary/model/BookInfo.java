/*
 * Holds a book's id, title, author, content, image URL, tag id and address. It has getters only,
 * so no shown code sets these fields; only code that writes fields directly, such as a JSON
 * reader, can fill them.
 */
package com.example.threelibrary.model;

public class BookInfo {
    private int id;
    private String title;
    private String author;
    private String content;
    private String img_url;
    private String tag_id;
    private String book_address;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getBook_address() {
        return book_address;
    }
}
