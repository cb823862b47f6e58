<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output omit-xml-declaration="yes"/>
<xsl:param name="g"/>
<xsl:param name="m"/>
<xsl:param name="output"/>
<xsl:template match="/">
<xsl:if test="$m='warn'"><xsl:message>warn</xsl:message></xsl:if>
<xsl:if test="$m='stop'"><xsl:message terminate="yes">stop</xsl:message></xsl:if>
<o g="{$g}" n="{count(//*)}"><xsl:if test="$output"><xsl:value-of select="concat($output,document('lookup')/l)"/></xsl:if></o>
</xsl:template>
</xsl:stylesheet>
