// Stand-in for SFragmentation's SupportActivity (the library isn't served here): an AppCompatActivity.
package com.weikaiyun.fragmentation

import androidx.appcompat.app.AppCompatActivity

open class SupportActivity : AppCompatActivity()
