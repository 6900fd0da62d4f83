/*
 * Checks that ClickId creates a UUID once, keeps it in Hawk across new instances, and creates a
 * new one when the stored value is empty.
 */
package com.home.memori.data

import com.orhanobut.hawk.Hawk
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickIdTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Robolectric's application start runs App, which starts Koin each test.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun keepsOneClickIdAcrossInstancesAndReplacesAnEmptyOne() = runBlocking {
        val first = ClickId(context).getClickId()
        // The round trip through UUID parsing proves the id is in canonical UUID form.
        assertEquals(first, UUID.fromString(first).toString())
        assertEquals(first, ClickId(context).getClickId())
        // Same key AppTest reads for the stored id; blanking it must force a replacement.
        Hawk.put("241", "")
        assertNotEquals("", ClickId(context).getClickId())
    }
}
