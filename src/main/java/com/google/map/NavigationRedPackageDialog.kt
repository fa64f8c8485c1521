/*
 * Tells the user the navigation red packet is claimed; the null click listener lets the button
 * simply dismiss the dialog.
 */
package com.google.map

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** 导航红包已领取的提示弹窗 */
class NavigationRedPackageDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage("导航红包已领取")
            .setPositiveButton("知道了", null)
            .create()
}
