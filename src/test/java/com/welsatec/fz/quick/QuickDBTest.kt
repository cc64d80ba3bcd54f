package com.welsatec.fz.quick

import org.robolectric.RuntimeEnvironment
import com.welsatec.fz.ui.quick.QuickDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickDBTest {
    private val db = QuickDB(RuntimeEnvironment.getApplication())

    @Test
    fun savesEachActivityOnceAndDeletesByActivityName() {
        db.saveItem("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信")
        db.saveItem("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信")
        db.saveItem("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ")

        val items = db.getQuickItems()
        assertEquals(listOf("com.tencent.mm", "com.tencent.mobileqq"), items.map { it.packageName })
        assertEquals("微信", db.getQuickItems()[0].label)

        db.deleteItem("com.tencent.mm.ui.LauncherUI")
        assertEquals(listOf("com.tencent.mobileqq.activity.SplashActivity"), db.getQuickItems().map { it.name })
    }

    @Test
    fun addAndRemoveGiveMessagesOnlyWhenTheyFail() {
        assertNull(db.addItem("com.example.notes", "com.example.notes.Main", "便签"))
        assertNotNull(db.addItem("com.example.notes", "com.example.notes.Main", "便签"))
        val id = db.getQuickItems().single().id
        assertNull(db.removeItem(id))
        assertNotNull(db.removeItem(id))
        assertTrue(db.getQuickItems().isEmpty())
    }

    @Test
    fun scanIsNeededUntilMarkedDone() {
        assertTrue(QuickDB.isScanNeeded())
        QuickDB.setScanNeeded(false)
        assertFalse(QuickDB.isScanNeeded())
    }
}
