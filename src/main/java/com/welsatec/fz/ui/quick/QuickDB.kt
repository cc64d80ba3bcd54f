package com.welsatec.fz.ui.quick

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.welsatec.fz.FzApp

class QuickDB(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        // 数据库版本号
        const val DATABASE_VERSION = 1
        // 数据库名称
        const val DATABASE_NAME = "quick.db"
        // 表名
        const val TABLE_NAME = "tb_quick"
        // 编号
        const val COLUMN_ID = "id"
        // 应用包名
        const val COLUMN_PACKAGE = "package_name"
        // 启动页 Activity 类名
        const val COLUMN_NAME = "name"
        // 显示名称
        const val COLUMN_LABEL = "label"

        private const val PREF_NAME = "fz_quick_sp"
        private const val KEY_SCAN_NEEDED = "scanNeeded"

        private fun sp(): SharedPreferences =
            FzApp.appContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        // 是否还要扫描常用应用：首次完整扫描之前为 true
        fun isScanNeeded(): Boolean = sp().getBoolean(KEY_SCAN_NEEDED, true)

        fun setScanNeeded(needed: Boolean) {
            sp().edit().putBoolean(KEY_SCAN_NEEDED, needed).apply()
        }
    }
    // 保存（扫描用）：同一个 Activity 只保存一次
    fun saveItem(packageName: String, activityName: String, label: String) : Boolean {
        val contentValues = ContentValues()
        contentValues.put(COLUMN_PACKAGE, packageName)
        contentValues.put(COLUMN_NAME, activityName)
        contentValues.put(COLUMN_LABEL, label)
        // The (package_name, name) pair is unique; an existing row is kept and -1 comes back.
        val result = writableDatabase.insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE)
        return result != -1L
    }
    // 添加：失败时返回提示文字，成功返回 null
    fun addItem(packageName: String, activityName: String, label: String) : String? {
        if (contains(packageName, activityName)) {
            return "${label}已经添加过了"
        }
        return if (saveItem(packageName, activityName, label)) null else "添加失败"
    }
    // 是否已保存
    private fun contains(packageName: String, activityName: String) : Boolean {
        val cursor = readableDatabase.rawQuery("select count(${COLUMN_ID}) from ${TABLE_NAME} where ${COLUMN_PACKAGE}=? and ${COLUMN_NAME}=?;", arrayOf(packageName, activityName))
        var count = 0
        if (cursor.moveToNext()) {
            count = cursor.getInt(0)
        }
        cursor.close()
        return count > 0
    }
    // 查询所有常用应用，按添加顺序
    fun getQuickItems() : List<QuickAppItem> {
        val list : ArrayList<QuickAppItem> = ArrayList()
        val cursor = readableDatabase.rawQuery("select ${COLUMN_ID},${COLUMN_PACKAGE},${COLUMN_NAME},${COLUMN_LABEL} from ${TABLE_NAME} order by ${COLUMN_ID};", arrayOf())
        while (cursor.moveToNext()) {
            val item = QuickAppItem()
            item.id = cursor.getInt(0)
            item.packageName = cursor.getString(1)
            item.name = cursor.getString(2)
            item.label = cursor.getString(3) ?: ""
            list.add(item)
        }
        cursor.close()
        return list
    }
    // 按 Activity 类名删除（应用已卸载）
    fun deleteItem(name: String) : Boolean {
        val count = writableDatabase.delete(TABLE_NAME, "${COLUMN_NAME}=?", arrayOf(name))
        return count > 0
    }
    // 按编号删除：失败时返回提示文字，成功返回 null
    fun removeItem(id: Int) : String? {
        val count = writableDatabase.delete(TABLE_NAME, "${COLUMN_ID}=?", arrayOf(id.toString()))
        return if (count > 0) null else "删除失败，该应用已不在列表中"
    }
    // 创建表
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE IF NOT EXISTS ${TABLE_NAME} (${COLUMN_ID} integer PRIMARY KEY AUTOINCREMENT,${COLUMN_PACKAGE} text not null,${COLUMN_NAME} text not null,${COLUMN_LABEL} text,unique(${COLUMN_PACKAGE},${COLUMN_NAME}));")
    }
    // 版本迭代
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS ${TABLE_NAME};")
        onCreate(db)
    }

}
