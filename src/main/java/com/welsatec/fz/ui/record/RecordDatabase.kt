/*
 * Keeps a list of voice recordings in one SQLite table, with a row id, a file path, a date string
 * and a display name. Each method gets a readable or writable database from the helper and runs
 * one insert, count, select, delete or update. Write methods report success as a Boolean, and
 * reads return an Int or a list of RecordItem. onCreate builds the table, and onUpgrade drops and
 * rebuilds it.
 */
package com.welsatec.fz.ui.record

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class RecordDatabase(context: Context) : SQLiteOpenHelper(context,DATABASE_NAME,null, DATABASE_VERSION) {
    companion object {
        // 数据库版本号
        const val DATABASE_VERSION = 1
        // 数据库名称
        const val DATABASE_NAME = "record.db"
        // 表名
        const val TABLE_NAME = "tb_record"
        // 编号
        const val COLUMN_ID = "id"
        // 录音文件
        const val COLUMN_FILE = "file"
        // 录音时间
        const val COLUMN_DATE = "date"
        // 显示名称
        const val COLUMN_DISPLAY_NAME = "display_name"
    }
    // 插入数据
    fun insertRecord(file:String, date:String, displayName:String) : Boolean {
        val contentValues = ContentValues()
        contentValues.put(COLUMN_FILE, file)
        contentValues.put(COLUMN_DATE, date)
        contentValues.put(COLUMN_DISPLAY_NAME, displayName)
        // insert returns -1 on failure, for example when the same file path is inserted twice,
        // because the file column is unique.
        val result = writableDatabase.insert(TABLE_NAME, "", contentValues)
        return result != -1L
    }
    // 查询录音数量
    fun countByDate(date: String) : Int {
        var count = 0
        // count(id) always yields exactly one row, so a date with no recordings gives 0 rather
        // than an empty cursor.
        val cursor = readableDatabase.rawQuery("select count(id) from ${TABLE_NAME} where ${COLUMN_DATE}=?;", arrayOf(date))
        if (cursor.count > 0) {
            cursor.moveToNext()
            count = cursor.getInt(0)
        }
        cursor.close()
        return count
    }
    // 查询所有录音
    fun getAllRecords() : ArrayList<RecordItem> {
        val list : ArrayList<RecordItem> = ArrayList()
        // There is no ORDER BY, so which 30 rows come back and in what order is left to SQLite.
        val cursor = readableDatabase.rawQuery("select * from ${TABLE_NAME} limit 30;", arrayOf())
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val record = RecordItem()
                // Indices 0 to 3 follow the column order in the CREATE TABLE below (id, file,
                // date, display_name).
                record.id = cursor.getInt(0)
                record.file = cursor.getString(1)
                record.date = cursor.getString(2)
                record.displayName = cursor.getString(3)
                // 加入到 list
                list.add(record)
            }
        }
        cursor.close()
        return list
    }
    // 删除记录
    fun deleteRecord(id:Int) : Boolean {
        // Returns true only if a row with this id existed and was removed.
        val count = writableDatabase.delete(TABLE_NAME,"id=?", arrayOf(id.toString()))
        return count > 0
    }
    // 修改显示名字
    fun updateDisplayName(id:Int,name:String) : Boolean {
        val values = ContentValues()
        values.put(COLUMN_DISPLAY_NAME,name);
        val count = writableDatabase.update(TABLE_NAME,values,"id=?", arrayOf(id.toString()))
        return count > 0
    }
    // 创建表
    override fun onCreate(db: SQLiteDatabase?) {
        // The id is assigned by AUTOINCREMENT, so callers never supply it.
        db?.execSQL("CREATE TABLE IF NOT EXISTS ${TABLE_NAME} (${COLUMN_ID} integer PRIMARY KEY AUTOINCREMENT,${COLUMN_FILE} text unique,${COLUMN_DATE} text,${COLUMN_DISPLAY_NAME} text);")
    }
    // 版本迭代
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change discards every stored row before the table is rebuilt.
        db?.execSQL("DROP TABLE IF EXISTS ${TABLE_NAME};")
        onCreate(db)
    }

}
