/*
 * Calls CreateTaskViewModel and CreatePostViewModel directly, without UI, and reads formState
 * after each update or step call. nextStep returns true only when the current step's fields are
 * complete; otherwise it leaves currentStep unchanged and sets errorMessage (task form) or passes
 * an error key to its callback (post form).
 */
package com.zaltero.ui.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.TaskCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The create-task and create-post forms: which step may be left, with which message. */
@RunWith(AndroidJUnit4::class)
class FormRulesTest {

    /**
     * Trace for a buy-and-deliver task: step 1 → 2 after a title, 2 → 3 with no pickup, stuck at 3
     * until a drop place is set, 3 → 4 → 5, stuck at 5 with 20, 5 → 6 with 80, then previousStep
     * returns to 5.
     */
    @Test
    fun createTaskStepsStopOnMissingFieldsAndAdvanceOnceFilled() {
        val vm = CreateTaskViewModel()
        // The category chosen here decides which steps require which fields.
        vm.resetForm(TaskCategory.BUY_AND_DELIVER)
        val form = { vm.formState.value }

        assertFalse(vm.nextStep())
        assertEquals("Please enter what you need help with", form().errorMessage)
        vm.updateTitle("Buy milk")
        assertTrue(vm.nextStep())                    // 2: a delivery needs no pickup place
        assertTrue(vm.nextStep())
        assertFalse(vm.nextStep())                   // 3: but a drop place
        assertEquals(3, form().currentStep)
        vm.updateDestinationLocation(Location(name = "Home", address = "12 Park Road"))
        assertTrue(vm.nextStep())
        assertTrue(vm.nextStep())
        vm.updatePaymentAmount("20")
        assertFalse(vm.nextStep())                   // 5: at least ₹50
        assertEquals("Please offer a valid amount (min ₹50)", form().errorMessage)
        vm.updatePaymentAmount("80")
        assertTrue(vm.nextStep())
        assertEquals(null, form().errorMessage)
        assertTrue(vm.previousStep())
        assertEquals(5, form().currentStep)
    }

    /**
     * A news post with a title and description stays invalid until it has a place. Switching to
     * EVENT gives four steps. A non-empty contact phone starts out unverified, while an empty one
     * counts as verified.
     */
    @Test
    fun createPostNeedsTitleDescriptionAndForNewsAPlaceBeforeSubmitting() {
        val vm = CreatePostViewModel()
        vm.setPostType(PostType.NEWS)
        vm.updateTitle("Road closed")
        vm.updateDescription("Main street is closed for repairs")
        assertFalse(vm.formState.value.isValid)
        var result: String? = null
        // When the form is invalid, the callback receives an error key that starts with
        // "post_error_".
        vm.nextStep { result = it }
        assertTrue(result!!.startsWith("post_error_"))
        vm.updateLocation(Location(name = "Main St", address = "Main St", latitude = 30.7, longitude = 76.7))
        assertTrue(vm.formState.value.isValid)

        vm.setPostType(PostType.EVENT)
        assertEquals(4, vm.formState.value.totalSteps)
        vm.nextStep { result = "submitted" }
        assertEquals(2, vm.formState.value.currentStep)
        vm.updateBusinessContactPhone("98100 00000")
        assertFalse(vm.isPhoneVerified.value)        // an unknown contact number needs an OTP
        vm.updateBusinessContactPhone("")
        assertTrue(vm.isPhoneVerified.value)
    }
}
