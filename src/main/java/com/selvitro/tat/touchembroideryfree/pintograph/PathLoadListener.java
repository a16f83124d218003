/*
 * Token callback for MoveHandle.setPath: an l token moves the handle to its coordinates and
 * rebuilds the bounds. Other tokens are ignored, and false is returned for each.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class PathLoadListener
  implements PathParser.TokenListener
{
  final MoveHandle owner;

  PathLoadListener(MoveHandle paramMoveHandle)
  {
    this.owner = paramMoveHandle;
  }
  
  @Override
  public boolean onToken(String paramString, PathParser.AttributeReader paramAttributeReader)
  {
    // "l" token carries the handle position
    if (paramString.equals("l"))
    {
      // The current left and top are the defaults, so a missing value leaves that coordinate
      // unchanged.
      this.owner.moveToExact(paramAttributeReader.readDouble(this.owner.getLeft()), paramAttributeReader.readDouble(this.owner.getTop()));
      this.owner.updateBounds3();
    }
    return false;
  }
}
