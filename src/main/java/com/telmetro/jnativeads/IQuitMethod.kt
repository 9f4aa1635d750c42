/*
 * Contract for close controls: start their behaviour when shown, then remove themselves.
 */
package com.telmetro.jnativeads

interface IQuitMethod {
    fun onShow()
    fun destroy()
}
