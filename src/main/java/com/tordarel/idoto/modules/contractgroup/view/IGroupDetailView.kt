/*
 * Declares a group detail view interface with no members.
 */
package com.tordarel.idoto.modules.contractgroup.view

interface IGroupDetailView
