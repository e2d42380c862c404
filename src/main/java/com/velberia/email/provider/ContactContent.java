/*
 * Holds the names for the contact, nickname and crowdsourcing database tables, together with query
 * projections and the cursor column indexes that match them. The outer class is abstract and has
 * no members of its own, so it only groups the nested interfaces. A cursor built from one of the
 * projection arrays is read with the INDEX_ constants of the same interface, which ties each index
 * to its column's position in that array. Crowdsourcing defines a generic table with nine data
 * columns. AdvertisementMap and CrowdData inherit it and give some of those columns role names.
 */
package com.velberia.email.provider;

import com.velberia.email.R;

public abstract class ContactContent {

    public interface ContactColumns {
        public static final String TABLE_NAME = "contact_table";
        public static final String ID = "_id";
        public static final String NAME = "name";
        public static final String EMAIL_ADDRESS = "email";
        public static final String BLIST = "blacklist";
        public static final String WLIST = "writelist";
        public static final String WEIGHT = "weight";
        public static final String NICK_NAME = "nickname";
        public static final String PY = "pinyin";
        public static final String FPY = "fristpinyin";
        public static final String ENABLE = "isenable";
        public static final String MY_EMAIL = "myemail";
        public static final String USE_LAST_TIME = "lasttime";
        public static final String TIMESTAMP = "timeStamp";
        public static final String ISSELECT = "selected";
        public static final String COLOR = "color";
        public static final String UNREAD_TO_TOP = "unread2top";
        public static final String POP = "pop";
        public static final String DIRTY = "dirty";

        /**
         * Lists all 18 columns in the order that INDEX_ID (0) through INDEX_DIRTY (17) assume.
         * Inserting or moving a column here shifts every later index, so both lists must change
         * together.
         */
        public static final String[] CONTACT_PROJECTION = {
            ID,
            NAME,
            EMAIL_ADDRESS,
            BLIST,
            WLIST,
            WEIGHT,
            NICK_NAME,
            PY,
            FPY,
            ENABLE,
            MY_EMAIL,
            USE_LAST_TIME,
            TIMESTAMP,
            ISSELECT,
            COLOR,
            UNREAD_TO_TOP,
            POP,
            DIRTY,
        };
        /**
         * Each index is its column's position in CONTACT_PROJECTION; for example, EMAIL_ADDRESS is
         * third, hence 2. The indexes are valid only on cursors queried with that projection.
         */
        public static final int INDEX_ID = 0;
        public static final int INDEX_NAME = 1;
        public static final int INDEX_EMAIL_ADDRESS = 2;
        public static final int INDEX_BLIST = 3;
        public static final int INDEX_WLIST = 4;
        public static final int INDEX_WEIGHT = 5;
        public static final int INDEX_NICK_NAME = 6;
        public static final int INDEX_PY = 7;
        public static final int INDEX_FPY = 8;
        public static final int INDEX_ENABLE = 9;
        public static final int INDEX_MY_EMAIL = 10;
        public static final int INDEX_USE_LAST_TIME = 11;
        public static final int INDEX_TIMESTAMP = 12;
        public static final int INDEX_ISSELECT = 13;
        public static final int INDEX_COLOR = 14;
        public static final int INDEX_UNREAD_TO_TOP = 15;
        public static final int INDEX_POP = 16;
        public static final int INDEX_DIRTY = 17;
    }

    /**
     * Column names for nick_table. No projection or indexes are defined here, so code reading this
     * table supplies its own column order.
     */
    public interface NickNameMap {
        public static final String TABLE_NAME = "nick_table";
        public static final String ACCOUNT_KEY = "key";
        public static final String LEN = "len";
        public static final String EMAIL = "email";
    }

    public interface ContactValue {
        public static final int BLACK = 1;
        public static final int VIP = 2;
        public static final int NORMAL = 0;

        /**
         * Six drawables, so any index into this array must fall between 0 and 5. Adding or
         * removing an entry changes that range for every caller.
         */
        public static final int[] CONTACT_IMAGE = {
                R.drawable.header_icon_1,
                R.drawable.header_icon_2,
                R.drawable.header_icon_3,
                R.drawable.header_icon_4,
                R.drawable.header_icon_5,
                R.drawable.header_icon_6
        };

        /**
         * Kept outside CONTACT_IMAGE, so an index into that array never selects it.
         */
        public static final int BLACK_CONTACT_IMAGE = R.drawable.header_icon_blacklist;
    }

    /**
     * A generic table whose rows are told apart by source_type_id. The columns data1 to data9
     * carry whatever a type needs, and the subinterfaces below give some of them names.
     */
    public interface Crowdsourcing {
        public static final String TABLE_NAME = "crowdsourcing";
        public static final String ID ="_id";
        public static final String SOURCE_TYPE_ID = "source_type_id";
        public static final String DATA1 = "data1";
        public static final String DATA2 = "data2";
        public static final String DATA3 = "data3";
        public static final String DATA4 = "data4";
        public static final String DATA5 = "data5";
        public static final String DATA6 = "data6";
        public static final String DATA7 = "data7";
        public static final String DATA8 = "data8";
        public static final String DATA9 = "data9";

        /**
         * Eleven columns, matching INDEX_ID (0) through INDEX_DATA9 (10). INDEX_SOURCE_TYPE is 1,
         * for the column SOURCE_TYPE_ID.
         */
        public static final String[] CROWDSOURCING_PROJECTCION = {
            ID,
            SOURCE_TYPE_ID,
            DATA1,
            DATA2,
            DATA3,
            DATA4,
            DATA5,
            DATA6,
            DATA7,
            DATA8,
            DATA9,
        };

        public static final int INDEX_ID = 0;
        public static final int INDEX_SOURCE_TYPE = 1;
        public static final int INDEX_DATA1 = 2;
        public static final int INDEX_DATA2 = 3;
        public static final int INDEX_DATA3 = 4;
        public static final int INDEX_DATA4 = 5;
        public static final int INDEX_DATA5 = 6;
        public static final int INDEX_DATA6 = 7;
        public static final int INDEX_DATA7 = 8;
        public static final int INDEX_DATA8 = 9;
        public static final int INDEX_DATA9 = 10;

        /** source_type_id 表示当前 crowdsourcing 可靠来源类型  */
        /** 0（机器人，默认）1（个性化签名） */
        /** value 表示签名类型  */
        /** 1 表示特殊格式签名 (data3 为正则表达式)  */
        public static final int SOURCE_TYPE_ROBOT = 0;
        /**
         * SOURCE_TYPE_SIGNATURE is a source type for source_type_id. TYPE_SIGNATURE_SPECIAL, also
         * 1, is the signature type that, per the note above, marks data3 as a regular expression;
         * data3 is the column CrowdData names RULE.
         */
        public static final int SOURCE_TYPE_SIGNATURE = 1;
        public static final int SOURCE_TYPE_AD = 2;
        public static final int TYPE_SIGNATURE_SPECIAL = 1;
    }

    /**
     * Only renames columns: EMAIL is data1 and FLAGS is data2, on up to CATEGORY as data6. The
     * columns data7 to data9 get no role name here, and the table name is still the inherited
     * crowdsourcing.
     */
    public interface AdvertisementMap extends Crowdsourcing{
        /** ad */
        public static final String EMAIL = DATA1;
        public static final String FLAGS = DATA2;
        public static final String IMG = DATA3;
        /**
         * This and CrowdData.TIMESTAMP both name the column data4, so they read the same stored
         * value.
         */
        public static final String TIMESTAMP = DATA4;
        public static final String WEIGHT = DATA5;
        public static final String CATEGORY = DATA6;
    }

    public interface CrowdData extends Crowdsourcing {
        public static final String TYPE = SOURCE_TYPE_ID;
        public static final String DATA = DATA1; // email
        public static final String RULE_TYPE = DATA2;
        public static final String RULE = DATA3;
        public static final String TIMESTAMP = DATA4;    // timestamp
        /**
         * Covers only the first six columns. The inherited INDEX_ID (0) still fits because ID
         * comes first here too, and INDEX_TYPE through INDEX_TIMESTAMP cover positions 1 to 5.
         */
        public static final String[] CROWDDATA_PROJECTION = {
            ID,
            SOURCE_TYPE_ID,
            DATA1,
            DATA2,
            DATA3,
            DATA4
        };

        /**
         * These equal Crowdsourcing's INDEX_SOURCE_TYPE through INDEX_DATA4, so a cursor from
         * either projection returns the same first six columns at the same positions.
         */
        public static final int INDEX_TYPE = 1;
        public static final int INDEX_DATA = 2;
        public static final int INDEX_RULE_TYPE = 3;
        public static final int INDEX_RULE = 4;
        public static final int INDEX_TIMESTAMP = 5;
    }
}
