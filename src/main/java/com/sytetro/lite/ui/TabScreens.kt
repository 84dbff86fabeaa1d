package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/*
 * The tab screens that LedgerMiniApp shows. Each is, for now, the tab's title and its section row;
 * the sections' content is joined in as its parts compile.
 */

@Composable
internal fun TabScreenFrame(
    title: String,
    paddingValues: PaddingValues,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        content()
    }
}

@Composable
internal fun <T : Enum<T>> SectionRow(
    entries: List<T>,
    selected: T,
    label: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    ScrollableTabRow(selectedTabIndex = selected.ordinal) {
        entries.forEach { section ->
            Tab(
                selected = section == selected,
                onClick = { onSelect(section) },
                text = { Text(label(section)) },
            )
        }
    }
}

internal fun Enum<*>.title(): String = name.lowercase().replaceFirstChar { it.uppercase() }

@Composable
fun SetupScreen(
    model: LedgerViewModel,
    state: LedgerUiState,
    paddingValues: PaddingValues,
    onSettingsSectionChange: (SetupSection) -> Unit,
    onImportAll: () -> Unit,
    onThemeSelected: (String) -> Unit,
) {
    TabScreenFrame(AppTab.SETUP.label, paddingValues) {
        ScrollableTabRow(selectedTabIndex = state.settingsSection.ordinal) {
            SetupSectionTabs(state.settingsSection, onSettingsSectionChange)()
        }
        if (state.settingsSection == SetupSection.GENERAL) {
            // The theme is collected as state, so the selection follows ThemeManager.
            val currentThemeId by ThemeManager.theme.collectAsState()
            Text("Color theme: " + themeChoiceFor(currentThemeId).title)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LedgerThemeChoice.entries.forEach { theme ->
                    FilterChip(
                        selected = themeChoiceFor(currentThemeId) == theme,
                        onClick = { onThemeSelected(theme.serialName) },
                        label = { Text(theme.title) },
                    )
                }
            }
        }
        if (state.settingsSection == SetupSection.AI) AiSettingsSection(model, state)
        if (state.settingsSection == SetupSection.SECURITY) {
            ApiAccessSettingsCard()
        }
        if (state.settingsSection == SetupSection.DATA) {
            Button(onClick = onImportAll) { Text("Restore full backup") }
        }
    }
}
