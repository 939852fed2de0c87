package com.renvolia.entertainment.ui.activity

import androidx.appcompat.app.AppCompatActivity

// Opened from the user centre; its title is in the manifest.
class DistributionActivity : AppCompatActivity()
