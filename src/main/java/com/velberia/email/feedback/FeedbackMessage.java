/*
 * Holds one feedback conversation entry and converts it to and from a database row. Each state is
 * an enum whose numeric code is what gets stored: Role and Type store string codes through
 * toString, while ReadState, MessageCategory, SendState and PraiseState store int codes through
 * getValue and are read back with their parse methods. The constructors for new messages fill
 * defaults: text or image, unsent, not praised, Bugs category, and invalid ids. The Cursor
 * constructor rebuilds a stored row, and toContentValues produces the values written back.
 */
package com.velberia.email.feedback;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

public class FeedbackMessage {
    public static final String ROLE_CLIENT_SIDE = "1";
    public static final String ROLE_SERVER_SIDE = "0";
    public static final String ID_NULL = "0";//消息id为0则表示null
    /**
     * Used as the default messageid and refid until a server id is known.
     */
    public static final String ID_INVALID = String.valueOf(Integer.MAX_VALUE);//消息id为Integer.MAX_VALUE都表示无效

    public static final String TYPE_TEXT = "0";
    public static final String TYPE_IMAGE = "1";

    /**
     * ClientSide has code "1" and ServerSlide has code "0". toString returns the code, so the role
     * column stores "1" or "0" rather than the enum name. Both constants have a case, so the
     * super.toString fallback is not reached.
     */
    public enum Role {
        ClientSide,
        ServerSlide;

        @Override
        public String toString() {
            String roleString = null;
            switch (this) {
                case ServerSlide:
                    roleString = ROLE_SERVER_SIDE;
                    break;
                case ClientSide:
                    roleString = ROLE_CLIENT_SIDE;
                    break;
            }
            if (roleString != null)
                return roleString;

            return super.toString();
        }

        /**
         * Any value other than "1" yields ServerSlide, including unexpected text. The value must
         * be non-null because equals is called on it.
         */
        public static Role parseString(String value) {
            return value.equals(ROLE_CLIENT_SIDE) ? ClientSide : ServerSlide;
        }
    }

    /**
     * toString gives "0" for Text and "1" for Image. There is no parse method, because the Cursor
     * constructor derives the type from imagepath instead.
     */
    public enum Type {
        Text,
        Image;

        @Override
        public String toString() {
            String typeString = null;
            switch (this) {
                case Text:
                    typeString = TYPE_TEXT;
                    break;
                case Image:
                    typeString = TYPE_IMAGE;
                    break;
            }
            if (typeString != null)
                return typeString;

            return super.toString();
        }
    }

    public enum ReadState {
        UnRead(0),
        Read(1);

        private int mValue;

        ReadState(int value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return "" + mValue;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Searches values() linearly for a matching code. It returns null when no constant has
         * that code, e.g. 2 gives null.
         */
        public static ReadState parseReadState(int value) {
            ReadState resultState = null;
            // iterate each enums
            for (ReadState enumState : ReadState.values()) {
                if (enumState.getValue() == value) {
                    resultState = enumState;
                    break;
                }
            }

            return resultState;
        }
    }

    /**
     * The codes are 0 for Bugs, 1 for Function and 2 for Praise. toString returns the code as
     * text, e.g. "2" for Praise.
     */
    public enum MessageCategory {
        Bugs(0),
        Function(1),
        Praise(2);

        private int mValue;

        MessageCategory(int value) {
            mValue = value;
        }

        public String toString() {
            return "" + mValue;
        }

        public int getValue() {
            return mValue;
        }

        public static MessageCategory parseMessageType(int value) {
            MessageCategory resultType = null;
            for (MessageCategory enumType : MessageCategory.values()) {
                if (enumType.getValue() == value) {
                    resultType = enumType;
                    break;
                }
            }

            return resultType;
        }
    }

    /**
     * Send is declared first but has code 1, so ordinal and code differ. Stored values must go
     * through getValue, not ordinal.
     */
    public enum SendState {
        Send(1), UnSend(0);

        private int mValue;

        SendState(int value) {
            mValue = value;
        }

        public String toString() {
            return "" + mValue;
        }

        public int getValue() {
            return mValue;
        }

        public static SendState parseSendState(int value) {
            SendState resultState = null;
            for (SendState enumState : SendState.values()) {
                if (enumState.getValue() == value) {
                    resultState = enumState;
                    break;
                }
            }

            return resultState;
        }
    }

    public enum PraiseState {
        UnPraise(0), Praised(1);

        private int mValue;

        PraiseState(int value) {
            mValue = value;
        }

        public String toString() {
            return "" + mValue;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Returns from inside the loop instead of tracking a result. Like the other parsers, it
         * gives null for an unknown code.
         */
        public static PraiseState parsePraiseState(int value) {
            for (PraiseState enumState : PraiseState.values()) {
                if (enumState.getValue() == value) {
                    return enumState;
                }
            }

            return null;
        }
    }

    /**
     * -1 means not yet stored. Only the Cursor constructor sets a real row id, and toContentValues
     * never writes _id, so the database assigns it on insert.
     */
    public long _id = -1;
    public String messageid = ID_INVALID;
    public Date dateline;
    public Type type;
    public String content;
    public String imagepath;
    public Role role;
    public ReadState isread;
    public MessageCategory messagecategory;
    public SendState sendstate;
    public PraiseState praiseState;
    public String refid;

    /**
     * A text message created locally: no server id yet, marked Read and UnSend, in the Bugs
     * category, and not praised.
     */
    public FeedbackMessage(String _content, Date _dateline, Role _role) {
        messageid = FeedbackMessage.ID_INVALID;
        content = _content;
        dateline = _dateline;
        imagepath = null;
        type = Type.Text;
        role = _role;
        isread = ReadState.Read;
        messagecategory = MessageCategory.Bugs;
        sendstate = SendState.UnSend;
        praiseState = PraiseState.UnPraise;
        refid = ID_INVALID;
    }

    /**
     * A text message with a known server id and a read state chosen by the caller, e.g. UnRead for
     * a reply that has not been seen.
     */
    public FeedbackMessage(String _messageid, String _content, Date _dateline, Role _role, ReadState _readState) {
        messageid = _messageid;
        content = _content;
        dateline = _dateline;
        imagepath = null;
        type = Type.Text;
        role = _role;
        isread = _readState;
        messagecategory = MessageCategory.Bugs;
        sendstate = SendState.UnSend;
        praiseState = PraiseState.UnPraise;
        refid = ID_INVALID;
    }

    /**
     * An image message: content stays null and imagepath carries the file. The Cursor constructor
     * relies on a non-null imagepath to restore Type.Image.
     */
    public FeedbackMessage(Date _dateline, String _imagePath, Role _role) {
        messageid = FeedbackMessage.ID_INVALID;
        content = null;
        dateline = _dateline;
        imagepath = _imagePath;
        type = Type.Image;
        role = _role;
        isread = ReadState.Read;
        messagecategory = MessageCategory.Bugs;
        sendstate = SendState.UnSend;
        praiseState = PraiseState.UnPraise;
        refid = ID_INVALID;
    }

    /**
     * Same as the image constructor above, but with a known server message id.
     */
    public FeedbackMessage(String _messageid, Date _dateline, String _imagePath, Role _role) {
        messageid = _messageid;
        content = null;
        dateline = _dateline;
        imagepath = _imagePath;
        type = Type.Image;
        role = _role;
        isread = ReadState.Read;
        messagecategory = MessageCategory.Bugs;
        sendstate = SendState.UnSend;
        praiseState = PraiseState.UnPraise;
        refid = ID_INVALID;
    }

    /**
     * Reads a row by column name, so the caller must have moved the cursor onto a row. The type
     * column is not read: a row with a non-null imagepath becomes Image, otherwise Text. dateline
     * is stored as epoch milliseconds. Enum fields can end up null, because each parse method
     * returns null for an unknown code.
     */
    public FeedbackMessage(Cursor cursor) {
        _id = cursor.getLong(cursor.getColumnIndex("_id"));
        messageid = cursor.getString(cursor.getColumnIndex("messageid"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        dateline = new Date(cursor.getLong(cursor.getColumnIndex("dateline")));
        imagepath = cursor.getString(cursor.getColumnIndex("imagepath"));
        type = imagepath != null ? Type.Image : Type.Text;
        role = Role.parseString(cursor.getString(cursor.getColumnIndex("role")));
        isread = ReadState.parseReadState(cursor.getInt(cursor.getColumnIndex("isread")));
        messagecategory = MessageCategory.parseMessageType(cursor.getInt(cursor.getColumnIndex("messgetcategory")));
        sendstate = SendState.parseSendState(cursor.getInt(cursor.getColumnIndex("sendstate")));
        praiseState = PraiseState.parsePraiseState(cursor.getInt(cursor.getColumnIndex("praisestate")));
        refid = cursor.getString(cursor.getColumnIndex("ref_id"));
    }

    /**
     * Writes every column except _id. dateline and every enum field must be non-null, since
     * getTime, toString and getValue are called on them. Each code matches what the Cursor
     * constructor reads back, e.g. ClientSide is stored as "1".
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("messageid", messageid);
        contentValues.put("content", content);
        contentValues.put("dateline", dateline.getTime());
        contentValues.put("imagepath", imagepath);
        contentValues.put("type", type.toString());
        contentValues.put("role", role.toString());
        contentValues.put("isread", isread.getValue());
        contentValues.put("messgetcategory", messagecategory.getValue());
        contentValues.put("sendstate", sendstate.getValue());
        contentValues.put("praisestate", praiseState.getValue());
        contentValues.put("ref_id", refid);
        return contentValues;
    }
}
