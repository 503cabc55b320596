package com.beldaria.app.ui.components.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.ui.design.AppColors

/** A centred title with an explanatory line; callers pass the line as `message` or as `description`. */
@Composable
fun AppMessageState(
    title: String,
    modifier: Modifier = Modifier,
    message: String? = null,
    description: String? = message,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, color = AppColors.textPrimary, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        if (!description.isNullOrBlank()) {
            Text(description, color = AppColors.textSecondary, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        }
    }
}
