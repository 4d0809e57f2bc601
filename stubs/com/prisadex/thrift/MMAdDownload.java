// Stand-in for a Thrift struct of the Prisadex ad SDK, which cannot be had here: see README.
// One ad to download: 1: string id, 2: string url; read and written through libthrift's protocol.
package com.prisadex.thrift;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class MMAdDownload implements TBase<MMAdDownload, MMAdDownload._Fields> {
    private static final TStruct STRUCT = new TStruct("MMAdDownload");

    public enum _Fields implements TFieldIdEnum {
        ID((short) 1, "id"), URL((short) 2, "url");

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

    private final String[] values = new String[2];

    public void read(TProtocol in) throws TException {
        in.readStructBegin();
        for (TField field = in.readFieldBegin(); field.type != TType.STOP; field = in.readFieldBegin()) {
            _Fields f = fieldForId(field.id);
            if (f != null && field.type == TType.STRING) {
                values[f.ordinal()] = in.readString();
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    public void write(TProtocol out) throws TException {
        out.writeStructBegin(STRUCT);
        for (_Fields f : _Fields.values()) {
            if (isSet(f)) {
                out.writeFieldBegin(new TField(f.getFieldName(), TType.STRING, f.getThriftFieldId()));
                out.writeString(values[f.ordinal()]);
                out.writeFieldEnd();
            }
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    public _Fields fieldForId(int fieldId) {
        for (_Fields f : _Fields.values()) {
            if (f.getThriftFieldId() == fieldId) {
                return f;
            }
        }
        return null;
    }

    public boolean isSet(_Fields field) {
        return values[field.ordinal()] != null;
    }

    public Object getFieldValue(_Fields field) {
        return values[field.ordinal()];
    }

    public void setFieldValue(_Fields field, Object value) {
        values[field.ordinal()] = (String) value;
    }

    public MMAdDownload deepCopy() {
        MMAdDownload copy = new MMAdDownload();
        System.arraycopy(values, 0, copy.values, 0, values.length);
        return copy;
    }

    public void clear() {
        values[0] = values[1] = null;
    }

    /**
     * Orders by id alone, and a null id compares as the text "null"; a Thrift-generated compareTo
     * first orders by which fields are set and then also compares url.
     */
    public int compareTo(MMAdDownload other) {
        return String.valueOf(values[0]).compareTo(String.valueOf(other.values[0]));
    }
}
