// Stand-in for the DCS SDK: base class of every directive, event and context payload.
package com.baidu.duer.dcs.util.message;

import java.io.Serializable;

public class Payload implements Serializable {
}
