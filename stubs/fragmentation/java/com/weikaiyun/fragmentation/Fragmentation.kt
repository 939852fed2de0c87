// Stand-in for SFragmentation's set-up (the library isn't served here): install() keeps the
// default fragment animations that builder() was given.
package com.weikaiyun.fragmentation

class Fragmentation private constructor(val animations: IntArray) {

    class FragmentationBuilder {
        private var animations = IntArray(4)

        fun animation(enter: Int, popExit: Int, popEnter: Int, exit: Int) = apply {
            animations = intArrayOf(enter, popExit, popEnter, exit)
        }

        fun install() = Fragmentation(animations).also { default = it }
    }

    companion object {
        var default: Fragmentation? = null
            private set

        @JvmStatic
        fun builder() = FragmentationBuilder()
    }
}
