package com.beldaria.app.ui.components.shell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import com.beldaria.app.ui.design.AppColors

/** The VOD category picker: one [VodCategoryItem] row per option; choosing a row closes it. */
@Composable
fun VodCategoryPicker(title: String, options: List<VodCategoryOption>, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.width(420.dp),
            shape = RoundedCornerShape(16.dp),
            colors = SurfaceDefaults.colors(containerColor = AppColors.surface),
        ) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, style = MaterialTheme.typography.titleLarge, color = AppColors.textPrimary)
                val itemContent = VodCategoryItem(options, onDismiss)
                LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(
                        count = options.size,
                        // Options are distinct instances (each holds its own click lambdas), so the index of the first equal one is unique.
                        key = KeyByItem(options::indexOf, options),
                        contentType = ContentTypeByItem(NullContentType, options),
                        // Called on the class itself: the Compose compiler gives a class implementing a
                        // composable function type no bridge for the interface's invoke.
                        itemContent = { index -> itemContent.invoke(this, index) },
                    )
                }
            }
        }
    }
}
