/*
 * Callback that reports a selected document item together with an int position.
 */
package com.ralritia;

import com.rensabex.doc.entity.DocItem;

public interface DocItemClick {

	void OnSelectItem(int cur, DocItem item);

}
