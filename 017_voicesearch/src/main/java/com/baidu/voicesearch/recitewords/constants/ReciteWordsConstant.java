/*
 * Shared string constants for the recite-words feature, so that senders and receivers use the same
 * literals. There are numbered event identifiers, keys for passing URLs and data between
 * components, a directive namespace with dotted English card names, the name of the on-disk
 * resource folder, and one dueros URI. Changing a value changes every match that relies on it,
 * including the folder where resources already sit on disk.
 */
package com.baidu.voicesearch.recitewords.constants;

public class ReciteWordsConstant {

    /**
     * Identifiers from 72100 to 72108, each stored as the string form of its own number.
     */
    public static final String EVENT_72100 = "72100";
    public static final String EVENT_72101 = "72101";
    public static final String EVENT_72102 = "72102";
    public static final String EVENT_72103 = "72103";
    public static final String EVENT_72104 = "72104";
    public static final String EVENT_72105 = "72105";
    public static final String EVENT_72106 = "72106";
    public static final String EVENT_72107 = "72107";
    public static final String EVENT_72108 = "72108";

    /**
     * Keys under which unit, grade and operator links and the unit number are stored and read
     * back, so the writer and the reader must use the same constant.
     */
    public static final String UNIT_URL = "unitUrl";
    public static final String UNIT_NUMBER = "unitNumber";
    public static final String GRADE_URL = "gradeUrl";
    public static final String GRADE_SELECT_URL = "gradeSelectUrl";
    public static final String UNIT_RESULT_OPERATOR_LINK = "unitResultOperatorLink";

    /**
     * A dotted namespace string, kept next to the English.* names that follow.
     */
    public static final String THIRD_PARTY_WATCH = "ai.dueros.device_interface.thirdparty.watch";
    public static final String ENGLISH_VERSION_LIST = "English.VersionList";
    public static final String ENGLISH_STAGE_LIST = "English.StageList";
    public static final String ENGLISH_GRADE_LIST = "English.GradeList";
    public static final String ENGLISH_PURCHASE_MEMBER = "English.PurchaseMember";
    public static final String ENGLISH_STAGE_RESULT = "English.StageResult";
    public static final String ENGLISH_STAGE_SET_LIST = "English.StageSetList";
    public static final String ENGLISH_WORD_RESULT = "English.WordResult";
    public static final String ENGLISH_LISTEN = "English.Listen";
    public static final String ENGLISH_OPEN_BOT = "English.OpenBot";
    public static final String ENGLISH_MESSAGE = "English.Message";

    public static final String UNIT_DATA_LIST = "unitDataList";
    public static final String GRADE_DETAIL_DATA = "gradeDetailData";
    /**
     * ReciteWordsDownloadHelper uses this as the subfolder name passed to getExternalFilesDir;
     * downloaded zips and unzipped unit folders live under it.
     */
    public static final String RECITE_WORDS = "recitewords";
    public static final String UNIT_WORDS_RESOURCE = "unitWordsResource";
    public static final String UNIT_WORDS_DATA = "unitWordsData";
    public static final String CONFIG_LINK = "config_link";
    public static final String OPEN_VIP_SOURCE_RECITE_WORDS = "recite_words";
    public static final String TIMEOUT_LINK = "timeout_link";

    /**
     * A dueros scheme URI whose query carries action=recordFinish.
     */
    public static final String WORD_RECORD_FINISH = "dueros://YOUR_BOT_ID/recite?action=recordFinish";
}
