// Stand-in for a Thrift struct of the Prisadex ad SDK, which cannot be had here: see README.
// The ad server's response: 1: list<MMAdDownload> adDownloads; read and written through
// libthrift's protocol.
package com.prisadex.thrift;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class MMSlotZeroResponse implements TBase<MMSlotZeroResponse, MMSlotZeroResponse._Fields> {
    private static final TStruct STRUCT = new TStruct("MMSlotZeroResponse");
    private static final TField AD_DOWNLOADS = new TField("adDownloads", TType.LIST, (short) 1);

    public enum _Fields implements TFieldIdEnum {
        AD_DOWNLOADS((short) 1, "adDownloads");

        private final short id;
        private final String name;

        _Fields(short id, String name) {
            this.id = id;
            this.name = name;
        }

        public short getThriftFieldId() {
            return id;
        }

        public String getFieldName() {
            return name;
        }
    }

    private List<MMAdDownload> adDownloads;

    public int getAdDownloadsSize() {
        return (adDownloads == null) ? 0 : adDownloads.size();
    }

    public Iterator<MMAdDownload> getAdDownloadsIterator() {
        return (adDownloads == null) ? new ArrayList<MMAdDownload>().iterator() : adDownloads.iterator();
    }

    public void read(TProtocol in) throws TException {
        in.readStructBegin();
        for (TField field = in.readFieldBegin(); field.type != TType.STOP; field = in.readFieldBegin()) {
            if (field.id == 1 && field.type == TType.LIST) {
                TList list = in.readListBegin();
                adDownloads = new ArrayList<MMAdDownload>(list.size);
                for (int i = 0; i < list.size; i++) {
                    MMAdDownload download = new MMAdDownload();
                    download.read(in);
                    adDownloads.add(download);
                }
                in.readListEnd();
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    public void write(TProtocol out) throws TException {
        out.writeStructBegin(STRUCT);
        if (adDownloads != null) {
            out.writeFieldBegin(AD_DOWNLOADS);
            out.writeListBegin(new TList(TType.STRUCT, adDownloads.size()));
            for (MMAdDownload download : adDownloads) {
                download.write(out);
            }
            out.writeListEnd();
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    public _Fields fieldForId(int fieldId) {
        return (fieldId == 1) ? _Fields.AD_DOWNLOADS : null;
    }

    public boolean isSet(_Fields field) {
        return adDownloads != null;
    }

    public Object getFieldValue(_Fields field) {
        return adDownloads;
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
        adDownloads = (List<MMAdDownload>) value;
    }

    public MMSlotZeroResponse deepCopy() {
        MMSlotZeroResponse copy = new MMSlotZeroResponse();
        if (adDownloads != null) {
            copy.adDownloads = new ArrayList<MMAdDownload>();
            for (MMAdDownload download : adDownloads) {
                copy.adDownloads.add(download.deepCopy());
            }
        }
        return copy;
    }

    public void clear() {
        adDownloads = null;
    }

    /**
     * Orders by list size alone, with an unset list counted as empty; a Thrift-generated compareTo
     * first orders by whether the list is set, then compares the lists element by element after
     * their sizes.
     */
    public int compareTo(MMSlotZeroResponse other) {
        return Integer.compare(getAdDownloadsSize(), other.getAdDownloadsSize());
    }
}
