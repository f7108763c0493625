package com.tordarel.idoto.activity.contact.view
