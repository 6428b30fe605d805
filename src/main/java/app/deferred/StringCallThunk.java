/*
 * Holds one string and a selector until invoke() runs, then passes the string to one static helper
 * and returns its result. Selectors are grouped by package: 0 to 9 go to trigger helpers, 10 to
 * the Gender companion and 11 to 25 to web view and JavaScript interface classes. 26 to 28 go to
 * UriAction, and every other value goes to BrazeActionParser.
 */
package app.deferred;

import com.braze.enums.Gender;
import com.braze.ui.BrazeWebViewActivity$createWebViewClient$1;
import com.braze.ui.BrazeWebViewClient;
import com.braze.ui.JavascriptInterfaceBase;
import com.braze.ui.UserJavascriptInterfaceBase;
import com.braze.ui.actions.UriAction;
import com.braze.ui.actions.brazeactions.BrazeActionParser;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze helper that takes a string;
 * {@code kind} selects which helper is invoked.
 */
public final class StringCallThunk implements Function0 {
    public final int kind;
    public final String text;

    public StringCallThunk(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // There is no range check on kind, so 29, a negative value or any other unlisted number
        // runs BrazeActionParser.h. Renumbering an existing case would silently redirect every
        // thunk already built with that number.
        switch (kind) {
            case 0: return com.braze.triggers.managers.b.b(text);
            case 1: return com.braze.triggers.managers.b.a(text);
            case 2: return com.braze.triggers.managers.b.c(text);
            case 3: return com.braze.triggers.managers.f_2.a(text);
            case 4: return com.braze.triggers.managers.g_2.a(text);
            case 5: return com.braze.triggers.managers.g_2.b(text);
            case 6: return com.braze.triggers.managers.g_2.c(text);
            case 7: return com.braze.triggers.utils.c_2.a(text);
            case 8: return com.braze.triggers.utils.c_2.b(text);
            case 9: return com.braze.triggers.utils.c_2.c(text);
            // Gender.Companion is the Kotlin companion object, so this static-style helper is
            // reached through its singleton instance.
            case 10: return Gender.Companion.a(text);
            case 11: return BrazeWebViewActivity$createWebViewClient$1.a(text);
            case 12: return BrazeWebViewClient.e(text);
            case 13: return JavascriptInterfaceBase.b(text);
            case 14: return JavascriptInterfaceBase.c(text);
            case 15: return JavascriptInterfaceBase.a(text);
            case 16: return UserJavascriptInterfaceBase.o(text);
            case 17: return UserJavascriptInterfaceBase.p(text);
            case 18: return UserJavascriptInterfaceBase.t(text);
            case 19: return UserJavascriptInterfaceBase.e(text);
            case 20: return UserJavascriptInterfaceBase.g(text);
            case 21: return UserJavascriptInterfaceBase.E(text);
            case 22: return UserJavascriptInterfaceBase.y(text);
            case 23: return UserJavascriptInterfaceBase.a(text);
            case 24: return UserJavascriptInterfaceBase.H(text);
            case 25: return UserJavascriptInterfaceBase.A(text);
            case 26: return UriAction.a(text);
            case 27: return UriAction.j(text);
            case 28: return UriAction.f(text);
            default: return BrazeActionParser.h(text);
        }
    }
}
