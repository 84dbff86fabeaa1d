package com.sytetro.lite.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button labels named by SetupScreenLambda58 and held by no file; each label is the one its name
// gives.
internal val applyButtonContent: @Composable RowScope.() -> Unit = { Text("Apply") }
internal val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("Confirm") }
internal val continueButtonContent: @Composable RowScope.() -> Unit = { Text("Continue") }
internal val acceptButtonContent: @Composable RowScope.() -> Unit = { Text("Accept") }
internal val submitButtonContent: @Composable RowScope.() -> Unit = { Text("Submit") }
internal val proceedButtonContent: @Composable RowScope.() -> Unit = { Text("Proceed") }
internal val okButtonContent: @Composable RowScope.() -> Unit = { Text("OK") }
internal val doneButtonContent: @Composable RowScope.() -> Unit = { Text("Done") }
