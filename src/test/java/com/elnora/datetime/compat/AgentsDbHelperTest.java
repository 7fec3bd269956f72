/*
 * Tests the OrmLite-based AgentsDbHelper with small test models. BaseDao must open ydh_agents.db
 * at version 1. A schema created at version 1 and reopened at version 3 must run one upgrade step
 * per version in order, keep existing rows and allow the new column and table to be used.
 */
package com.elnora.datetime.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs no app start
public class AgentsDbHelperTest {

    /**
     * Table "note", keyed by the string id.
     */
    @DatabaseTable(tableName = "note")
    static class Note extends BaseModel {
        @DatabaseField(id = true)
        String id;
        @DatabaseField
        String text;
    }

    /**
     * Table "tag", whose only column is the key name.
     */
    @DatabaseTable(tableName = "tag")
    static class Tag extends BaseModel {
        @DatabaseField(id = true)
        String name;
    }

    /** A schema at some version, recording the upgrade steps it is asked for. */
    static class Schema extends AgentsDbHelper {
        final List<Integer> steps = new ArrayList<Integer>();

        Schema(Context context, int version) {
            super(context, version);
        }

        @Override
        protected ArrayList<Class<? extends BaseModel>> getModelClasses() {
            // Only Note is listed, so the tag table comes only from the version 3 step.
            ArrayList<Class<? extends BaseModel>> models = new ArrayList<Class<? extends BaseModel>>();
            models.add(Note.class);
            return models;
        }

        @Override
        protected void upgradeToVersion(SQLiteDatabase db, int newVersion) {
            // Records each version it is called with, so the test can check order and count.
            steps.add(newVersion);
            // DEFAULT 0 gives rows that already exist a value in the new column.
            if (newVersion == 2) addColumn(db, "note", "pinned", "INTEGER DEFAULT 0");
            if (newVersion == 3) createTable(connectionSource, Tag.class);
        }
    }

    @Test
    public void baseDaoOpensYdhAgentsDb() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field instance = AgentDatabaseHelper.class.getDeclaredField("instance"); // may hold an earlier test's app
        instance.setAccessible(true);
        instance.set(null, null);
        // BaseDao reaches the database through AgentDatabaseHelper, so the file path and version
        // checked here are those of that helper.
        SQLiteDatabase db = new BaseDao(app).getConnectionSource().getDatabase();
        assertEquals(app.getDatabasePath("ydh_agents.db").getPath(), db.getPath());
        assertEquals(1, db.getVersion());
    }

    @Test
    public void tablesAreCreatedThenUpgradedStepByStepKeepingRows() {
        Context app = RuntimeEnvironment.getApplication();
        // On a fresh database this creates the note table for version 1.
        Schema v1 = new Schema(app, 1);
        RuntimeExceptionDao<Note, String> notes = v1.getRuntimeExceptionDao(Note.class);
        Note note = new Note();
        note.id = "n1";
        note.text = "first";
        notes.古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(note);
        assertEquals("first", notes.queryForId("n1").text);
        // The version 1 helper is closed so the reopen at version 3 can upgrade the database.
        v1.close();

        Schema v3 = new Schema(app, 3);
        // Opening for writing starts the upgrade from 1 to 3, which must call upgradeToVersion
        // with 2 and then with 3.
        SQLiteDatabase db = v3.getWritableDatabase();
        assertEquals(java.util.Arrays.asList(2, 3), v3.steps);
        Cursor c = db.rawQuery("SELECT text, pinned FROM note", null);
        assertTrue(c.moveToFirst());
        assertEquals("first", c.getString(0));
        // The row written at version 1 got pinned = 0 from the column default.
        assertEquals(0, c.getInt(1));
        c.close();
        Tag tag = new Tag();
        tag.name = "t";
        RuntimeExceptionDao<Tag, String> tags = v3.getRuntimeExceptionDao(Tag.class);
        tags.古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(tag);
        assertEquals("t", tags.queryForId("t").name);
        // A new DAO is taken from v3, because v1 is closed.
        notes = v3.getRuntimeExceptionDao(Note.class);
        notes.噍鷚阻莮橛埂候幾("n1");
        assertNull(notes.queryForId("n1"));
        v3.close();
    }
}
