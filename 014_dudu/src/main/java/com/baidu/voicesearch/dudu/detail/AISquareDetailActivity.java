/*
 * Opens the detail page for a square card by picking a fragment from the launch arguments and
 * handing those same arguments to it. An is_custom value of "1" selects the custom fragment
 * whatever the type; otherwise the numeric type picks one of eight typed fragments, and a type
 * that matches none of them closes the activity.
 */
package com.baidu.voicesearch.dudu.detail;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.utils.Console;

public class AISquareDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no initial arguments no fragment is added and the activity stays open empty.
        if (initialArguments != null) {
            String type = initialArguments.getString("type", "");
            int intType = -1;
            try {
                // type arrives as a string; an empty or non-numeric value keeps -1, which is then
                // matched like any other number.
                intType = Integer.parseInt(type);
            } catch (Exception e) {

            }
            Console.log.d("demo_user", "type is " + type);
            String isCustomStr = initialArguments.getString("is_custom", "");
            // Compared as the exact string "1", so values such as "true" or "01" fall through to
            // the type switch.
            if ("1".equals(isCustomStr)) {
                switchToFragment(new AISquareDetailTypeCustomFragment(), initialArguments);
            } else {
                switch (intType) {
                    case AISquareUtils.TYPE_GRAFFITI_DRAW:
                        switchToFragment(new AISquareDetailType1Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_GRAFFITI_DYNAMIC:
                        switchToFragment(new AISquareDetailType2Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_AI_HEADER:
                        switchToFragment(new AISquareDetailType3Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_PHOTO_GRAFFITI:
                        switchToFragment(new AISquareDetailType4Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_AI_CARD:
                        switchToFragment(new AISquareDetailType5Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_PHOTO_STORY:
                        switchToFragment(new AISquareDetailType6Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_AI_STORY:
                        switchToFragment(new AISquareDetailType7Fragment(), initialArguments);
                        break;
                    case AISquareUtils.TYPE_SQUARE_SHARE:
                        switchToFragment(new AISquareDetailType8Fragment(), initialArguments);
                        break;
                    // Any type matching none of the constants ends the activity instead of showing
                    // an empty page.
                    default:
                        finish();
                        break;
                }
            }
        }
    }
}
