/*
 * An empty class with no members and no state.
 */
package captions

class CaptionGroup
