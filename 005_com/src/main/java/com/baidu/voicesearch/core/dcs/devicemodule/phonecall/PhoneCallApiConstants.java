/*
 * Names telephone directives and events through nested classes, each of which exposes its own
 * simple class name as its NAME constant.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.phonecall;

public class PhoneCallApiConstants {

    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.telephone";
    public static final String NAME = "PhonecallInterface";

    public static final class Directives {

        public static final class PhonecallByNumber {
            /**
             * getSimpleName() yields PhonecallByNumber here, so renaming a nested class also
             * renames the directive or event it stands for. The same holds for every nested NAME
             * below.
             */
            public static final String NAME = Directives.PhonecallByNumber.class.getSimpleName();
        }

        public static final class PhonecallByName {
            public static final String NAME = Directives.PhonecallByName.class
                    .getSimpleName();
        }

        public static final class SelectCallee {
            public static final String NAME = Directives.SelectCallee.class
                    .getSimpleName();
        }
    }

    public static final class Events {

        public static final class TelephoneState {
            public static final String NAME = Events.TelephoneState.class
                    .getSimpleName();
        }
    }

}
