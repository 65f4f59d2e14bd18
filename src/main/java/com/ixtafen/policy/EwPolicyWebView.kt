/*
 * Shows the policy text in a WebView configured from layout attributes. applyAttributes reads
 * colors, content type and an account choice, and feeds them into a PolicyHtmlBuilder. The
 * companion helper then loads the built HTML shortly afterwards. Views created in code without
 * attributes load nothing.
 */
package com.ixtafen.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.drawapp.magicdoodle.R
import html.PolicyHtmlBuilder

class EwPolicyWebView : WebView {

    companion object {
        private fun loadPolicyHtml(view: EwPolicyWebView, builder: PolicyHtmlBuilder) {
            view.loadDataWithBaseURL(null, builder.build(), "text/html", "UTF-8", null)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs, defStyleAttr)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attributes = attrs ?: return

        val typedArray = context.obtainStyledAttributes(
            attributes,
            R.styleable.EwPolicyWebView,
            defStyleAttr,
            0
        )

        // Defaults are opaque dark gray text on a fully transparent background.
        val foreColor = typedArray.getColor(R.styleable.EwPolicyWebView_foreColor, 0xFF3D3D3D.toInt())
        val bgColor = typedArray.getColor(R.styleable.EwPolicyWebView_bgColor, 0x00FFFFFF)
        val contentType = typedArray.getInt(R.styleable.EwPolicyWebView_ewContentType, 1)
        // The default 0 matches no PolicyAccount, since their numbers start at 1, so the custom
        // account path is taken.
        val policyAccountNumber = typedArray.getInt(R.styleable.EwPolicyWebView_policyAccount, 0)
        val policyAccount = EwPolicySDK.PolicyAccount.entries.find { it.No_ == policyAccountNumber }
        val customAccount = typedArray.getString(R.styleable.EwPolicyWebView_customPolicyAccount)

        // Without an explicit isCNAccount, the account counts as mainland only when no brief
        // account attribute is given.
        val isCNAccount = if (typedArray.hasValue(R.styleable.EwPolicyWebView_isCNAccount)) {
            typedArray.getBoolean(R.styleable.EwPolicyWebView_isCNAccount, false)
        } else {
            !typedArray.hasValue(R.styleable.EwPolicyWebView_customPolicyBriefAccount)
        }
        val customContact = typedArray.getString(R.styleable.EwPolicyWebView_customEmail)

        val htmlBuilder = EwPolicySDK.newPolicyHtmlBuilder(context)
            .setForeColor(foreColor)
            .setBgColor(bgColor)
            .setContentType(if (contentType == 1) 1 else 2)

        // A custom account needs both name and email non-empty; otherwise no account is set on the
        // builder.
        if (policyAccount != null) {
            htmlBuilder.setPolicyAccount(policyAccount)
        } else if (!customAccount.isNullOrEmpty() && !customContact.isNullOrEmpty()) {
            htmlBuilder.setCustomAccount(customAccount, customContact, isCNAccount)
        }

        val view = this@EwPolicyWebView
        // The HTML loads 200 ms later through the view's message queue. The typed array can be
        // recycled right after, because all its values were already read out above.
        postDelayed(
            {
                loadPolicyHtml(view, htmlBuilder)
            },
            200
        )

        typedArray.recycle()
    }
}
