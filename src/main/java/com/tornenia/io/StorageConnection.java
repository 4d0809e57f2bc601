/*
 * Stream connection to a stored file or folder, with operations to test existence and kind, read
 * the length, create a folder and delete the entry.
 */
package com.tornenia.io;

import java.io.IOException;

import javax.microedition.io.StreamConnection;

public interface StorageConnection extends StreamConnection {
    /**
     * Root prefixes named internal and external; each ends in a slash so a file name can follow
     * directly.
     */
    static final String ROOT_INTERNAL = "/ms/";
    static final String ROOT_EXTERNAL = "/mc/";

    /**
     * Attribute keys in the MIDlet- form used by Java ME application descriptors.
     */
    static final String ATTRIBUTE_NAME = "MIDlet-Name";
    static final String ATTRIBUTE_VENDOR = "MIDlet-Vendor";
    static final String ATTRIBUTE_VERSION = "MIDlet-Version";
    static final String ATTRIBUTE_DESCRIPTION = "MIDlet-Description";
    static final String ATTRIBUTE_CATEGORY = "MIDxlet-Category";

    /**
     * Content type codes, numbered without gaps from 0 for a folder through 29, with TYPE_OTHER at
     * 17 among them rather than at the end.
     */
    static final int TYPE_FOLDER = 0;
    static final int TYPE_ZIP = 1;
    static final int TYPE_HTML = 2;
    static final int TYPE_PNG = 3;
    static final int TYPE_MNG = 4;
    static final int TYPE_JPEG = 5;
    static final int TYPE_SMAF = 6;
    static final int TYPE_SMD = 7;
    static final int TYPE_TXT = 8;
    static final int TYPE_NANCY = 9;
    static final int TYPE_VCARD = 10;
    static final int TYPE_VBOOKMARK = 11;
    static final int TYPE_VCALENDAR = 12;
    static final int TYPE_VMESSAGE = 13;
    static final int TYPE_VNOTE = 14;
    static final int TYPE_EML = 15;
    static final int TYPE_MPEG4 = 16;
    static final int TYPE_OTHER = 17;
    static final int TYPE_MP4 = 18;
    static final int TYPE_GIF = 19;
    static final int TYPE_SVG = 20;
    static final int TYPE_SWF = 21;
    static final int TYPE_AMR = 22;
    static final int TYPE_MP3 = 23;
    static final int TYPE_DCF = 24;
    static final int TYPE_JAVA = 25;
    static final int TYPE_PDF = 26;
    static final int TYPE_WORD = 27;
    static final int TYPE_EXCEL = 28;
    static final int TYPE_POWERPOINT = 29;

    public void close() throws IOException;

    public boolean createFolder() throws IOException;

    public boolean delete() throws IOException;

    public boolean exists() throws IOException;

    public long getLength() throws IOException;

    public boolean isFile() throws IOException;

}
