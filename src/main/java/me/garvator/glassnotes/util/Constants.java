/*
 * Groups fixed values as static members: four string constants, one integer constant and nine
 * enums, with no state or behaviour of its own. Several enums reuse the same constant names, such
 * as EDIT and REPLY. Each enum is still its own type, so values from different enums never compare
 * equal and cannot be passed in place of one another.
 */
package me.garvator.glassnotes.util;

public class Constants {

    public static final String SHOW_INVALID_TOKEN = "InvalidToken";
    public static final String BROADCAST_SEEKBAR = "com.onthego.onthego.lectures.sendseekbar";
    public static final String APP_NAME = "GlassNotes";

    public static final int CONNECTION_TIMEOUT = 10000;

    public static final String SHOW_UPDATE_MESSAGE = "ShowUpdateMessage";

    public enum BaseLanguageChooseType {
        GENERAL,
        FIRST_LOGIN,
        LINGO_TOPIC_LANGUAGE
    }

    public enum ThemeChooseType {
        GENERAL,
        FIRST_LOGIN,
        SHARE,
        INSTRUCTOR,
        INSTRUCTOR_PROMOTION,
        INSTRUCTOR_THEME_EDIT,
        LINGO_TOPIC_THEME,
        STUDYFLOW_THEME
    }

    public enum SharePostType {
        EXPRESSION,
        QUESTION,
        BUILD,
        JUST_TALK
    }

    public enum ShareAddType {
        ADD,
        EDIT,
        REUPLOAD
    }

    public enum ShareAddReviewType {
        EDIT,
        REPLY
    }

    public enum NotebookType {
        LECTURE,
        SHARE
    }

    public enum MeTabPostType {
        LECTURE,
        SHARE,
        SAVED
    }

    public enum LectureAddReviewType {
        EDIT,
        REPLY
    }

    public enum UsefulExpressionAddReviewType {
        EDIT,
        REPLY
    }

}
