<?xml version="1.0"?>
<!-- The example map: lists the names of the people in its input, with a greeting. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="greeting" select="'Hello'"/>
  <xsl:template match="/people">
    <greetings>
      <xsl:for-each select="person">
        <greeting><xsl:value-of select="concat($greeting, ', ', @name)"/></greeting>
      </xsl:for-each>
    </greetings>
  </xsl:template>
</xsl:stylesheet>
