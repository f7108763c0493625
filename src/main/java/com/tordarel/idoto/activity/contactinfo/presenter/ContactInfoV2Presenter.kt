/*
 * Empty presenter with no members; the contact screen constructs one per onCreate.
 */
package com.tordarel.idoto.activity.contactinfo.presenter

class ContactInfoV2Presenter{

    constructor() {
    }

}
