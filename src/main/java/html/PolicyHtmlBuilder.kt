/*
 * A fluent builder that picks one of four raw text files by mode and account. It substitutes the
 * account name and wraps the text in an HTML body styled with the chosen colours and line height.
 */
package html

import android.content.Context
import com.drawapp.magicdoodle.R
import com.ixtafen.policy.EwPolicySDK

/**
 * Builds the privacy policy (mode 1) or the terms (mode 2) as an HTML page from the app's raw
 * texts, where "%1$s" stands for the publisher's name.
 */
class PolicyHtmlBuilder(private val context: Context) {
    private var textColor = 0xFF3D3D3D.toInt()
    private var backgroundColor = 0xFFFFFFFF.toInt()
    private var lineSpacing = 1
    private var mode = 1
    private var account = EwPolicySDK.PolicyAccount.GP_DRAW_APP

    fun setTextColor(color: Int) = apply { textColor = color }

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun setLineSpacing(spacing: Int) = apply { lineSpacing = spacing }

    fun setMode(mode: Int) = apply { this.mode = mode }

    fun setAccount(account: EwPolicySDK.PolicyAccount) = apply { this.account = account }

    fun build(): String {
        val china = account == EwPolicySDK.PolicyAccount.MAINLAND_CHINA
        // Only mode 2 selects the terms; any other mode, including unknown values, yields the
        // policy text.
        val raw = when {
            mode == 2 && china -> R.raw.ew_policy_cn_terms
            mode == 2 -> R.raw.ew_policy_gp_terms
            china -> R.raw.ew_policy_cn_policy
            else -> R.raw.ew_policy_gp_policy
        }
        val text = context.resources.openRawResource(raw).bufferedReader().use { it.readText() }
        // line-height is 1 + lineSpacing × 0.5, so the default 1 gives 1.5 and 0 gives 1.0.
        return "<html><body style=\"color:${css(textColor)};background-color:${css(backgroundColor)};" +
                "line-height:${1 + lineSpacing * 0.5}\">" + text.replace("%1\$s", account.accountName) +
                "</body></html>"
    }

    /**
     * Masking drops the alpha byte, so the default text colour 0xFF3D3D3D becomes "#3D3D3D".
     */
    private fun css(color: Int) = String.format("#%06X", color and 0xFFFFFF)
}
