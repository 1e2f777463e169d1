/*
 * Looks up rows in the bundled prediction database: a category's expression and extra info, word
 * and expression translations per language, and cached speech file paths. open must run before any
 * query, and close after, because every method uses the db field that open sets. Each lookup reads
 * only the first matching row and falls back to an empty string when no row matches.
 */
package me.garvator.glassnotes.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import me.garvator.glassnotes.util.Tuple;

public class PredictionAdapter {

    private SQLiteDatabase db;
    private PredictionOpenHelper openHelper;

    public PredictionAdapter(Context context) {
        openHelper  = new PredictionOpenHelper(context);
    }

    public void open() {
        db = openHelper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    public Tuple<String,String> getCategory(String category) {
        // LOWER applies only to the stored column, so the argument must already be lowercase to
        // match. A null argument is sent as the text "null" by String.valueOf.
        String query = "SELECT * FROM expression WHERE LOWER(category)=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(category)});
        cursor.moveToFirst();
        String additionalInfo = "";
        String expression = category;
        if(!cursor.isAfterLast()) {
            // Columns are read by position from SELECT *: column 2 is the expression and column 1
            // is the extra info.
            expression = cursor.getString(2);
            additionalInfo = cursor.getString(1);
        }
        cursor.close();

        // A missing row or an empty stored expression falls back to the input. For example,
        // getCategory("dog") with no row returns ("dog", "").
        if (expression == null || expression.equals(""))
            expression = category;
        if (additionalInfo == null)
            additionalInfo = "";
        return new Tuple<>(expression, additionalInfo);
    }

    public String getCategoryTranslation(String word, String language) {
        String query = "SELECT * FROM translations WHERE word=?" + " AND language=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(word), String.valueOf(language)});
        cursor.moveToFirst();
        String additionalInfo = "";
        if(!cursor.isAfterLast()) {
            additionalInfo = cursor.getString(1);
        }

        cursor.close();
        return additionalInfo;
    }

    public String getExpressionTranslation(String expression, String language) {
       String query = "SELECT * FROM expression_translation WHERE expression=?" +
                " AND language=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expression), String.valueOf(language)});
        cursor.moveToFirst();
        String translatedExpression = "";
        if(!cursor.isAfterLast()) {
            translatedExpression = cursor.getString(1);
        }

        cursor.close();
        return translatedExpression;
    }

    public String getSpeechFilePath(String expression) {
        String query = "SELECT * FROM speech_cache WHERE expression=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expression)});
        cursor.moveToFirst();
        String filePath = "";
        if(!cursor.isAfterLast()) {
            filePath = cursor.getString(1);
        }

        cursor.close();
        return filePath;
    }
}
