/*
 * A book is read as nested lists: the book holds its chapters, each chapter holds its number and
 * verses, and each verse holds its number and text. Every field has a getter only.
 */
package com.belsatra.yesuzhijia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A book of the Bible (raw/old_shengjing, raw/new_shengjing): its chapters and their verses.
 */
public class ShengJingBean {
    private int id;
    private String mulu;
    private List<ZhangsBean> zhangs;

    public int getId() {
        return id;
    }

    public String getMulu() {
        return mulu;
    }

    public List<ZhangsBean> getZhangs() {
        return zhangs;
    }

    /**
     * Chapters and verses are Serializable but the book is not, so a single chapter can go into a
     * Bundle while the whole book cannot.
     */
    public static class ZhangsBean implements Serializable {
        private int zhang;
        private List<ContentsBean> contents;

        public int getZhang() {
            return zhang;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public static class ContentsBean implements Serializable {
            private int jie;
            private String content;

            public int getJie() {
                return jie;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
