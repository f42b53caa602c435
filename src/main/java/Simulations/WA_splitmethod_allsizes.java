/*
 * Repeatedly draws random district plans for one state's map units and writes each unit's district
 * number to a new numbered result folder. main reads the list of candidate district counts, then
 * forever picks one, calls loadData to refill the shared per-unit lists (population, cty code,
 * neighbors, link weights) and runSimulation to build a plan. runSimulation splits districts by
 * seat count; each split asks selectCandidateUnits for a part-1 region grown whole cty group by
 * whole cty group, which calls myRandomlyCombine to cut the last group so the population lands
 * near its target. Candidate splits are kept only when both sides pass isContiguous, and the one
 * with the lowest summed link weight from sumBorderWeight wins. The per-unit lists are indexed
 * from 1 with a null at index 0, so loadData must run before runSimulation.
 */
package Simulations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class WA_splitmethod_allsizes 
{

	/**
	 * Only allocates the containers; they stay empty until loadData fills them.
	 */
	public WA_splitmethod_allsizes() 
	{
	  new ArrayList();
	  pypop = new ArrayList();
	  pycty = new ArrayList();
	  stategroup = new ArrayList();
	  liststate = new ArrayList();
	  liststatepop = new HashMap();
	  aggvec = new ArrayList();
	  list_ct_popcen = new HashMap();
	  list_state_cities = new HashMap();
	  list_ct_linkdist = new HashMap();
	  list_neighbors_lookup = new ArrayList();
	  pylatmin = new ArrayList();
	  pylatmax = new ArrayList();
	  pylongmin = new ArrayList();
	  pylongmax = new ArrayList();
	  pypart1cache = new ArrayList();
	  // Tab is the separator that getField, getFieldList, parseIntList and parseHeaderIndex split
	  // on, and the column separator of the console printouts.
	  unid = '\t';
	}

	public static void main(String args[])
	{
	    
	    WA_splitmethod_allsizes mysim = new WA_splitmethod_allsizes();
		
		Random randgenerator = new Random();
		// The default root is replaced by the second folder whenever that one exists; all inputs
		// and outputs sit below root in a per-state folder.
		File root = new File("/home/simuser/Dropbox/");
		if ( (new File("C:/Research/Dropbox/") ).exists()) 
		{	root = new File("C:/Research/Dropbox/");	}
		String statecode = "WA";
		
		File fppart1prop = new File(root + "/FairVote2/"+statecode, "s.txt");
		ArrayList local_part1inputlist = mysim.readLines(fppart1prop);

		ArrayList listpart1sizes = new ArrayList();
		for (int simtype =2; simtype < local_part1inputlist.size(); simtype++) 
		{ 
			String splittypepre = mysim.getField((String) local_part1inputlist.get(simtype), 0);
        		int splitpre = Integer.parseInt(splittypepre);
    		listpart1sizes.add(splitpre);  
  	    }
		System.out.println("sizes: " + listpart1sizes.toString() );
		
		// Never ends: each pass draws one count uniformly from the list, so a count repeated in
		// s.txt is drawn more often.
		while( 1 == 1)
		{
			int randindex = randgenerator.nextInt(listpart1sizes.size() );
			int part1ctycount = (Integer)listpart1sizes.get( randindex );		

			long startTimeMillis = new java.util.Date().getTime();

			mysim.simFolder = new File(root, "FairVote2/"+statecode);
					
			// Results go to a sim<count> subfolder while inputs are read from the state folder
			// itself; mkdir's result is ignored, so an existing subfolder is reused.
			File simFolder = new File(mysim.simFolder,"sim"+part1ctycount); simFolder.mkdir();
			System.out.println(mysim.simFolder);

			//////////////////////
			//read files containing data
			//////////////////////
			mysim.loadData(mysim.simFolder);

			//////////////////////
			//run simulation
			//////////////////////
			mysim.runSimulation(part1ctycount, simFolder);

			
		}
		 
		
	}

	/**
	 * Splits the given units into two regions and returns the one meant to hold targetdistrictpop
	 * people, or null on failure. A random unit seeds the target region (combined) and the unit
	 * farthest from it seeds the other (spill); each grows through its own frontier of unused
	 * neighbors, and a final repair moves a connected block across the border to approach the
	 * target.
	 */
	private  ArrayList myRandomlyCombine(ArrayList listCandidateDistrictUnits, double targetdistrictpop)
	{
		Random r = new Random();
		long startTimeMillis = new java.util.Date().getTime();
		
		int fctypop = sumPopulation( listCandidateDistrictUnits,  this.pypop );
		// Share of the candidates' population the target region should get; e.g. 30,000 out of
		// 120,000 gives 0.25.
		double targetpop = targetdistrictpop / fctypop;
		
		 // Time is measured from method entry; this check and the one in the growth loop give up
		 // with null after 60 seconds.
		 double elapsedTimeSec0 = (new Double( (new java.util.Date().getTime() - startTimeMillis)))/(new Double( 1000d) );
			if (elapsedTimeSec0 > new Double(60d))
			{
				System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: 60");
				return null;
			}
		
		// unusedvec holds candidates not yet given to either region; only the clone is shrunk, so
		// the caller's list is not modified here.
		ArrayList unusedvec = (ArrayList) listCandidateDistrictUnits.clone();
		
		ArrayList combined = new ArrayList();
		ArrayList spill = new ArrayList();
		
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		
		int pick1 = (Integer)unusedvec.get(r.nextInt(unusedvec.size()));
		combined.add(pick1);
		int pop1 = (Integer)this.pypop.get(pick1);
		unusedvec.remove( new Integer(pick1 ) );

		// Frontier of the target region: neighbors still unused when added. Entries are taken from
		// the front and may go stale once the other region claims them; stale ones are dropped
		// when reached.
		ArrayList neighbors = (ArrayList) list_neighbors_lookup.get(pick1);
		for (int j = 0; j < neighbors.size(); j++) 
			{ 	int nn = ((Integer)neighbors.get(j)).intValue();  if ( (unusedvec.contains( new Integer( nn ))) )	{ list1.add( new Integer(nn) ); } }

		// findFarthestUnit returns -1 when the candidates are not all connected from pick1 or when
		// pick1 is the only candidate, so both cases end here with null.
		int farthestid = findFarthestUnit(pick1, (ArrayList)listCandidateDistrictUnits.clone() );
		if (farthestid == -1) { return null; }

		if (unusedvec.size() == 0) { return null; }
		int pick2 = (Integer)unusedvec.get(r.nextInt(unusedvec.size()));
		// The second region starts at the unit findFarthestUnit returned, as far from the first
		// seed as the candidates allow.
		pick2 = farthestid;
		      
		spill.add(pick2);
		int pop2 = (Integer)this.pypop.get(pick2);
		unusedvec.remove( new Integer(pick2) );

		neighbors = (ArrayList) list_neighbors_lookup.get(pick2);
		for (int j = 0; j < neighbors.size(); j++) 
			{ 	int nn = ((Integer)neighbors.get(j)).intValue();  if ( (unusedvec.contains( new Integer( nn ))) )	{ list2.add( new Integer(nn) ); } }

		int turn = 1;

		while( 1 == 1 )
		{
			 double elapsedTimeSec = (new Double( (new java.util.Date().getTime() - startTimeMillis)))/(new Double( 1000d) );
				if (elapsedTimeSec > new Double(60d))
				{
					System.out.println("ABORTED EARLY AFTER WAITING: 60");
					return null;
				}

			// Grows whichever region is behind its share. With t = targetpop, combined grows while
			// pop1 * (1 - t) / t < pop2. Example: t = 0.25, pop1 = 100, pop2 = 250 gives 300 < 250
			// false, so spill grows, since 100 of 350 is already above 25%.
			if ( (new Double(pop1) * ((new Double(1) - targetpop)/targetpop)) < (new Double(pop2) ) ) 
			{

				// An empty frontier means the region that should grow is boxed in; the loop stops
				// and the leftovers are handed out below.
				if ( list1.size() == 0) {break;}
				int testint = (Integer)list1.get(0);
				// Drops front entries already claimed by either region; the front is re-read after
				// each removal because the list may hold the same unit more than once.
				while ( !(unusedvec.contains( new Integer(testint) )) ) 
				{
					list1.remove(new Integer(testint));
					if ( list1.size() == 0) {break;}
					else testint = (Integer)list1.get(0);
				}
				if ( list1.size() == 0) {break;}

				combined.add(testint);
				pop1 = pop1 + (Integer)this.pypop.get(testint);
				unusedvec.remove( new Integer(testint) );

				neighbors = (ArrayList) list_neighbors_lookup.get(testint);
				for (int j = 0; j < neighbors.size(); j++) 
				{ 	int nn = ((Integer)neighbors.get(j)).intValue();  if ( (unusedvec.contains( new Integer( nn ))) )	{ list1.add( new Integer(nn) ); } }
			}
			else
			{

				if ( list2.size() == 0) {break;}
				int testint = (Integer)list2.get(0);
				while ( !(unusedvec.contains( new Integer(testint) )) ) 
				{
					list2.remove( new Integer(testint) );
					if ( list2.size() == 0) {break;}
					else testint = (Integer)list2.get(0);
				}
				if ( list2.size() == 0) {break;}
				
				spill.add(testint);
				pop2 = pop2 + (Integer)this.pypop.get(testint);
				unusedvec.remove( new Integer(testint) );

				neighbors = (ArrayList) list_neighbors_lookup.get(testint);
				for (int j = 0; j < neighbors.size(); j++) 
				{ 	int nn = ((Integer)neighbors.get(j)).intValue();  if ( (unusedvec.contains( new Integer( nn ))) )	{ list2.add( new Integer(nn) ); } }
			}
			// Every candidate was placed by adjacency growth alone, so combined is returned
			// without the population repair below.
			if ( unusedvec.size() == 0) {return combined;}
			
		}
		if ( unusedvec.size() == 0) {return combined;}
		// If the target region's frontier ran out, turn becomes 0 and every leftover unit joins
		// spill; otherwise all leftovers join combined. Leftovers are added with no adjacency
		// test.
		if ( list1.size() == 0) { turn = 0; }
		
		// Removing while scanning forward skips the entry that slides into slot i, so the outer
		// loop repeats until unusedvec is empty.
		while( unusedvec.size() > 0 )
		{
			for (int i = 0; i < unusedvec.size(); i++)
			{
					int testcty = (Integer)unusedvec.get(i);
					int popcty = (Integer) this.pypop.get(testcty);
					if (turn == 1) { combined.add(testcty); pop1 = pop1 + popcty; }
					else { spill.add(testcty); pop2 = pop2 + popcty; }
					unusedvec.remove( new Integer( testcty ) );
				
			}
		}

		// Population repair when the target region is short: spill units touching both regions are
		// tried in random order, each moved with a breadth-first block of spill neighbors until
		// the target is reached, accepted only if the rest of spill stays contiguous.
		if ( (new Double(pop1) ) < targetdistrictpop )
		{
			ArrayList pairlist = (ArrayList) spill.clone();
			int pairlockcount = 0;

			while (pairlist.size() != 0)
			{
				int pickctyA = (Integer)pairlist.get(r.nextInt(pairlist.size() ) );
				pairlist.remove( new Integer(pickctyA) );


				int sumspill = 0;	int sumcombined = 0;
				ArrayList neighbors2 = (ArrayList) list_neighbors_lookup.get(pickctyA);
				for (int q = 0; q < neighbors2.size(); q++) { 	int ucty = ((Integer)neighbors2.get(q)).intValue();  if (spill.contains( new Integer( ucty ))) { sumspill++; }  if (combined.contains( new Integer( ucty ))) { sumcombined++; } }
				if (sumspill > 0 & sumcombined > 0) 
				{
					// At most nine border units are tried per call; the tenth unit touching both
					// regions returns null.
					pairlockcount++;
					if (pairlockcount >= 10) { return null; }

					// newspill becomes the enlarged target region and newcombined is what remains
					// of spill; the names are swapped relative to the lists they copy.
					ArrayList newspill = (ArrayList) combined.clone();
					ArrayList newcombined = (ArrayList) spill.clone();
					ArrayList ucty = new ArrayList();
					ucty.add(pickctyA);
					newspill.add(pickctyA);
					newcombined.remove( new Integer(pickctyA) );
					int popA = (Integer) this.pypop.get(pickctyA);

					int alt = 0;
				    // Breadth-first over ucty with alt as read index; all spill neighbors of one
				    // unit are added before the recheck, so the block can overshoot. Example: pop1
				    // = 900, target 1,000, popA = 60 gives 960 and enters; a 70-person neighbor
				    // lifts it to 1,030 and ends the loop.
				    while ( (new Double(pop1 + popA)) < targetdistrictpop && alt < ucty.size()) 
					{
				    	int cty = (Integer)ucty.get(alt);  alt++;
				    	
						neighbors = (ArrayList) list_neighbors_lookup.get(cty);
						for (int j = 0; j < neighbors.size(); j++) 
						{ 	
					    	int newcty = ((Integer)neighbors.get(j)).intValue();
					    	if ( (!ucty.contains( new Integer( newcty ))) & (spill.contains( new Integer( newcty ))) )	
					    	{ 
					    		ucty.add( new Integer(newcty) );
					    		newspill.add( new Integer(newcty) );
								newcombined.remove( new Integer(newcty) );
								int popNewCty = (Integer)this.pypop.get(newcty);
								popA = popA + popNewCty;
					    	} 
						}
				    }

					// Only the remaining spill units are tested here; the caller later tests both
					// full sides.
					ArrayList testcontig = (ArrayList) newcombined.clone();
					boolean reqA = isContiguous(testcontig, list_neighbors_lookup );
					if (reqA) 
					{
						ArrayList newnewcombined = (ArrayList) newcombined.clone();
						ArrayList newnewspill = (ArrayList) newspill.clone();
						
						for (int qq = 0; qq < ucty.size(); qq++) 
						{
							int ctyA = (Integer)ucty.get(qq);
				    		int popA2 = (Integer)this.pypop.get(ctyA);
						}

						// The enlarged target region: combined plus the moved block.
						return newnewspill;
					}
				}
			}
			// No border unit could move without splitting spill apart.
			return null;
		}

		// Target region is at or above its target: the same repair runs the other way, moving
		// blocks of combined into spill until spill reaches the rest of the population.
		double targetpop2 = (new Double(fctypop) ) - targetdistrictpop;
		ArrayList pairlist = (ArrayList) combined.clone();
		int pairlockcount = 0;

		while (pairlist.size() != 0)
		{
			int pickctyA = (Integer)pairlist.get(r.nextInt(pairlist.size() ) );
			pairlist.remove( new Integer(pickctyA) );


			int sumspill = 0;	int sumcombined = 0;
			ArrayList neighbors2 = (ArrayList) list_neighbors_lookup.get(pickctyA);
			// Here sumspill counts neighbors in combined and sumcombined those in spill; only both
			// being positive matters.
			for (int q = 0; q < neighbors2.size(); q++) 
				{ 	
					int ucty = ((Integer)neighbors2.get(q)).intValue();  
					if (combined.contains( new Integer( ucty ))) 
					{ sumspill++; }  
					if (spill.contains( new Integer( ucty ))) 
					{ sumcombined++; } 
				}
			if (sumspill > 0 & sumcombined > 0) 
			{
				pairlockcount++;
				if (pairlockcount >= 10) { 
				return null; }

				ArrayList newspill = (ArrayList) spill.clone();
				ArrayList newcombined = (ArrayList) combined.clone();
				ArrayList ucty = new ArrayList();
				ucty.add(pickctyA);
				newspill.add(pickctyA);
				newcombined.remove( new Integer(pickctyA) );
				int popA = (Integer) this.pypop.get(pickctyA);

				int alt = 0;
			    // Stops once spill plus the block reaches targetpop2. Example: fctypop = 1,000 and
			    // target 400 give targetpop2 = 600; with pop2 = 550, a block of 50 or more ends
			    // the loop.
			    while ( (new Double(pop2 + popA)) < targetpop2 && alt < ucty.size()) 
				{
			    	int cty = (Integer)ucty.get(alt);  alt++;
			    	
					neighbors = (ArrayList) list_neighbors_lookup.get(cty);
					for (int j = 0; j < neighbors.size(); j++) 
					{ 	
				    	int newcty = ((Integer)neighbors.get(j)).intValue();
				    	if ( (!ucty.contains( new Integer( newcty ))) & (combined.contains( new Integer( newcty ))) )	
				    	{ 
				    		ucty.add( new Integer(newcty) );
				    		newspill.add( new Integer(newcty) );
							newcombined.remove( new Integer(newcty) );
							int popNewCty = (Integer)this.pypop.get(newcty);
							popA = popA + popNewCty;
				    	} 
					}
			    }

				// combined must stay connected after losing the block; the returned list is the
				// shrunk target region.
				ArrayList testcontig = (ArrayList) newcombined.clone();
				boolean reqA = isContiguous(testcontig, list_neighbors_lookup );
				if (reqA )
				{

					ArrayList newnewspill = (ArrayList) newspill.clone();
					ArrayList newnewcombined = (ArrayList) newcombined.clone();
					

					for (int qq = 0; qq < ucty.size(); qq++) 
					{
						int ctyA = (Integer)ucty.get(qq);
			    		int popA2 = (Integer)this.pypop.get(ctyA);
					}
					
					return newnewcombined;
				}
			}

		}

		// Every border unit was tried without keeping combined contiguous.
		return null;
	}

	/**
	 * Builds one proposed part-1 region of about pycycletargetpop people from the district's
	 * units. Starting from a random unit's cty group it takes whole groups, each next group chosen
	 * through a random frontier unit; when a group overshoots, myRandomlyCombine cuts that group.
	 * Returns [part-1 units, remaining units, part-1 population, cut group's code, attempt count],
	 * or null when it gives up.
	 */
	private  ArrayList selectCandidateUnits(double pycycletargetpop, ArrayList listCandidateUnits ) 
	{
		System.out.print(" |");

		listCandidateUnits.clone();
		// units are taken directly out of the list passed in
		ArrayList untested = listCandidateUnits;
		Random r = new Random();
		ArrayList combined = new ArrayList();

		int pycycletargetpopproduced = 0;
		ArrayList alt_next = new ArrayList();
		alt_next.clear();
		ArrayList alt_ct = new ArrayList();
		alt_ct.clear();

		int tries = 0;
		
		ArrayList my_test5 =  new ArrayList();
		ArrayList bestchoice = new ArrayList();
		ArrayList bestlist_combined = new ArrayList();
		int pick1 = (Integer)listCandidateUnits.get(r.nextInt(listCandidateUnits.size()));
		int pylastcty = (Integer)this.pycty.get(pick1);

		while( 1 == 1 )
		{ 

			tries++;
			
			// Each pass absorbs one group; after 500 passes without overshooting the target the
			// proposal is abandoned.
			if ( tries < 501)
			{
				alt_ct.clear();
			
				// Snapshots from before this pass's group is absorbed; if the group overshoots
				// they are the base for cutting it.
				ArrayList passcombined4 = (ArrayList) combined.clone();
				ArrayList passuntested4 = (ArrayList) untested.clone();
				int passpycycletargetpopproduced4 = pycycletargetpopproduced;
				
				// Walks backward because matching units are removed during the scan; each untested
				// unit of the current group joins combined, is recorded in alt_ct, and puts its
				// untested neighbors on the alt_next frontier.
				for (int i = untested.size() - 1; i >= 0; i--) 
				{
					int cty = (Integer) untested.get(i);
					int pyctycounty = (Integer) this.pycty.get(cty);
			
					if (pyctycounty == pylastcty)
					{				
						if (alt_next.contains( new Integer(cty) )) { alt_next.remove( new Integer(cty) ); }
						combined.add( new Integer(cty) );
						untested.remove( new Integer(cty) );
						pycycletargetpopproduced +=(Integer)this.pypop.get(cty);
						alt_ct.add(cty);

						ArrayList neighbors = (ArrayList) list_neighbors_lookup.get(cty);
						for (int j = 0; j < neighbors.size(); j++) 
						{
					    	int newcty = ((Integer)neighbors.get(j)).intValue();
					    	if ( (untested.contains( new Integer( newcty ))) & (!alt_next.contains( new Integer( newcty ))) )	{  alt_next.add( new Integer(newcty) ); } 
						}
					}
					
				}
	
				// The last group overshot, so it must be cut; the units left before it was
				// absorbed must be contiguous, else null.
				if ( pycycletargetpopproduced > pycycletargetpop ) 
				{

						boolean contig_untested = (boolean) isContiguous(passuntested4, list_neighbors_lookup);
						if (!contig_untested)
						{ 
							System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
							return null; 
						}
						
						int breakers = 0;	int breakers2 =0;
						double minscore2 = (new Double(99999999d));
						bestchoice = null;
																		
						// Tries cuts of the last group until five are accepted, keeping the one
						// with the lowest link weight; if more than 100 attempts pass with none
						// accepted, gives up.
						while( 1 == 1)
						{
							

								breakers2++; 
								if ( breakers2 > 100 && bestchoice == null)   {
									
								
								
								System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + pylastcty ); 
								return null; }
								
							
							
							ArrayList list1 = (ArrayList) passcombined4.clone();
							ArrayList list2 = (ArrayList) untested.clone();
	
							int districtdev = passpycycletargetpopproduced4;
							int contig_pop = -1;
							boolean contig_combined = false;
							// The piece to fill is the target minus the population gathered before
							// this group; e.g. target 50,000 with 42,000 already taken asks alt_ct
							// for 8,000.
							ArrayList my_test =  myRandomlyCombine(alt_ct, (pycycletargetpop - (new Double(districtdev))));
							
							if (my_test == null ) { continue; }
							else
							{
								contig_pop = districtdev + sumPopulation(my_test, this.pypop);
								
											// list1 becomes the earlier part-1 units plus the
											// chosen piece of the group; list2 everything still
											// untested plus the rest of the group.
											for (int k = 0; k < alt_ct.size(); k++) 
											{
												int cty = (Integer)alt_ct.get(k);
												if ( my_test.contains( new Integer (cty)) ) 
													{ list1.add( new Integer (cty) ); }
												else { list2.add( new Integer (cty) );    }
											}	

								// A cut is rejected when part 1 misses the target by 350 people or
								// more.
								if (Math.abs( (new Double(contig_pop)) - pycycletargetpop) >= new Double(350d)) {continue;}
								boolean contig_combined1 = (boolean) isContiguous(list1, list_neighbors_lookup);
								boolean contig_combined2 = (boolean) isContiguous(list2, list_neighbors_lookup);
								if (contig_combined1 && contig_combined2)  { contig_combined = true; }
								else {continue;}

								
								
								
								if (contig_combined) 
								{
										// Lower total link weight between the sides scores better;
										// breakers counts accepted cuts.
										double sca = (double) sumBorderWeight(list1, list2, list_neighbors_lookup);
										breakers++;
										if (sca < minscore2) 
										{ 
											
											bestchoice =  new ArrayList();
											// Layout read by runSimulation: 0 part-1 units, 1 the
											// rest, 2 part-1 population, 3 the cut group's code, 4
											// the attempt number that found this cut.
											bestchoice.add( (ArrayList) list1.clone() );
											bestchoice.add( (ArrayList) list2.clone() );
											bestchoice.add( new Integer( contig_pop ));
											bestchoice.add( new Integer( pylastcty ));
											bestchoice.add( new Integer( breakers2 ));
											
											minscore2 = sca;
										}
									
									
										if ( breakers >= 5) {
												return bestchoice;	
											}
										
										
								}		
							}

							
						}
									
				}
			}
			else
			{
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES..." );

				return null; 
			}

			// No overshoot yet: the next group comes from a random frontier unit.
			// listCandidateUnits is the same list as untested, so only unplaced units pass; with
			// an empty frontier pylastcty stays 0.
			pylastcty = 0;
			
			while( alt_next.size() > 0 )
			{
				int newpick1 = (Integer)alt_next.get(r.nextInt(alt_next.size()));
				if ( listCandidateUnits.contains( new Integer(newpick1) ))
				{ 
					pylastcty = (Integer)this.pycty.get(newpick1); 
					break;
				}
			}

		}
		



	}
	
	/**
	 * Divides the whole map into cyclenumbers districts by repeated splitting and writes the plan
	 * if its worst deviation is small enough. tree_pycty maps district number to its units, and
	 * listDistrictsAssigned holds the seats still inside each district, with index 0 unused. The
	 * part-1 side of a split keeps its number and the other side takes the next new number.
	 */
	private  void runSimulation(int cyclenumbers, File simFolder) 
	{
	    System.out.println("Starting PART 1...");
		
		this.pypart1cache.clear();
		// Reset to a single null entry on every run.
		this.pypart1cache.add(null);

		
		HashMap list_unit_CD_myassignment = new HashMap();

		ArrayList listFullUnitList = new ArrayList();
		int pypopulation_whole = 0;
		// Units are numbered 1..n by loadData's row order, so index 0 is skipped.
		for (int i = 1; i < this.pypop.size(); i++) 
		{
			int pyctypop = (Integer)this.pypop.get(i);
			pypopulation_whole += (Integer) pyctypop;
			listFullUnitList.add( new Integer(i) );
		}
		System.out.println("STATEWIDE pop: " + pypopulation_whole);
		
		// Ideal people per seat; e.g. 7,000,000 people and 10 seats give 700,000.
		double pyIdealDistrictPop = new Double(pypopulation_whole) / new Double(cyclenumbers) ;
		System.out.println("IdealDistrictPop: " + pyIdealDistrictPop);

		ArrayList listFullUnitListCopy= (ArrayList) listFullUnitList.clone();
		

		//inittrees
		HashMap tree_pycty = new HashMap();
		tree_pycty.put(1, listFullUnitList);

		//////////////////////
		//INITIALIZE SIMULATION VARIABLES
		/////////////////////
		///////////////////////////////////////////
				
		int round_population_district_districtno[] = new int[cyclenumbers + 1];
		round_population_district_districtno[1] = pypopulation_whole;
		for (int aaa = 2; aaa <= cyclenumbers; aaa++)
		{	round_population_district_districtno[aaa] = 0;	}
				
		ArrayList listDistrictsAssigned = new ArrayList();
		listDistrictsAssigned.add(new Integer(0));
		listDistrictsAssigned.add(new Integer(cyclenumbers));

		ArrayList alt_descendents = new ArrayList();

		for (int xy = 1; xy < this.pypop.size(); xy++) 
		{
			list_unit_CD_myassignment.put(xy, new Integer(1) );
		}
		
		tree_pycty.put(1, (ArrayList)listFullUnitList.clone() );

		int pycycleno2r = 1;

		// Example with 5 seats: [0,5] splits district 1 into [0,2,3]; district 1 again gives
		// [0,1,3,1]; then district 2 gives [0,1,1,1,2] and district 4 gives [0,1,1,1,1,1]. The
		// loop ends with exactly cyclenumbers one-seat districts.
		while ( pycycleno2r <= cyclenumbers )
		{		
		
			System.out.println("round: " + pycycleno2r);

			
		    ////////////////////////////////////////////////////
			//split any district that still holds more than one seat
			////////////////////////////////////////////////////
	
			if ((Integer) listDistrictsAssigned.get(pycycleno2r) > 1)
			{

				// bb = floor(seats / 2) goes to part 1 and bf = seats - bb to the new district; 5
				// seats give 2 and 3.
				int bb = (Integer)listDistrictsAssigned.get(pycycleno2r);
			  	bb = new Double( Math.floor( (new Double(bb)).doubleValue() / (new Double(2)).doubleValue() ) ).intValue();
			    int bf = ((Integer)listDistrictsAssigned.get(pycycleno2r)) - bb;
			    
			    //units of the district being split
			    ArrayList alt_list_district = (ArrayList) ((ArrayList) tree_pycty.get( pycycleno2r )).clone();

			    ////TARGET PART 1 PROPORTIONALITY
			    double myproportion = new Double(bb) / new Double((Integer)listDistrictsAssigned.get(pycycleno2r)) ;
			    // Part 1 should hold bb seats' worth of people; 2 seats of 700,000 give 1,400,000.
			    double part1IdealDistrictPop = new Double(bb) * pyIdealDistrictPop;

                    
 			    ////////////////////////////////////////////////////
				//SET DEFAULT SCORE VALUES
				////////////////////////////////////////////////////
			    
				double minscore = 9999999d;
				ArrayList pycycle_part1proposal = null;
				
				double absolutemin_dev = 999999d;
				
			    int tries = 0, tstepinit = 0;
			    
			    ///////////////////////////////////
				//MULTIPLE TRIALS FOR ONLY_CONTIG PART 1 DIVISION 
			  	///////////////////////////////////
			  	while( 1 == 1 )
			    {
				    tries++;
	
					// Only a split with no accepted proposal after 100 tries is abandoned;
					// returning skips writeResults, so nothing is written for this run.
					if (tries > 100 & pycycle_part1proposal == null) { System.out.println("abandoned after: " + pycycleno2r + " 100 unsuccessful tries..."); return; }	
					
					// A clone is passed because selectCandidateUnits removes units from its list.
					ArrayList alt_out = (ArrayList) this.selectCandidateUnits( part1IdealDistrictPop, (ArrayList) alt_list_district.clone() );
		
					if (alt_out == null) { continue; }
					else
					{
						tstepinit++;
						ArrayList selectedcities = (ArrayList)alt_out.get(0);
						ArrayList otherunitstemp = (ArrayList)alt_out.get(1);
						
						int dpcts = (Integer)alt_out.get( 2 );
						double part1propactual = Math.abs( dpcts - part1IdealDistrictPop );

						int offcycletargetpopproduced = sumPopulation( selectedcities, this.pypop );
						int part1propactual_lastcty = (Integer)alt_out.get( 4 );
								
						double elapsedTimeSec0 = sumBorderWeight(selectedcities, otherunitstemp, list_neighbors_lookup );
						
						// Keeps the proposal with the lowest link weight; an equal weight wins
						// only with a smaller deviation from the part-1 target.
						if ( (elapsedTimeSec0 < minscore) || (elapsedTimeSec0 == minscore && part1propactual < absolutemin_dev) )
						{ 
							//reset minscore
							pycycle_part1proposal = (ArrayList) alt_out.clone();
							minscore = elapsedTimeSec0;
							absolutemin_dev = part1propactual;
						}

						System.out.println(" OUTCOME: pop: " + dpcts + " offpop: " + offcycletargetpopproduced + " dpcts: " + selectedcities.size() + " score: " + elapsedTimeSec0 + " lastcty: " + (Integer)alt_out.get(3) + " mdtries: " + part1propactual_lastcty);
							
						// Keeps sampling until four proposals are accepted or tries exceed 1000,
						// then commits the best one.
						if (tries <= 1000 && tstepinit <= 3) { continue; }
							
						ArrayList chosenpart1ctys = (ArrayList) pycycle_part1proposal.get(0);  
						ArrayList otherpart1ctys = (ArrayList) pycycle_part1proposal.get(1);
						pycycle_part1proposal.get(2);

						// part 1 units keep this district number, the rest get the next new one
					  	for (int k = 0; k < alt_list_district.size(); k++) 
						{ 
							int cty = (Integer) alt_list_district.get(k);
							// The new district's number is the current size of
							// listDistrictsAssigned, the index where bf is appended below, so
							// assignments and tree_pycty stay aligned.
							int force = listDistrictsAssigned.size();
					  		if ( chosenpart1ctys.contains( new Integer( cty ) ) ) { force = pycycleno2r; }
					  		list_unit_CD_myassignment.put( cty, force   ); 
						}		
					  	int pycycletargetpopproduced = sumPopulation( chosenpart1ctys, this.pypop ); 
					  	int pycycletargetpopproduced2 = sumPopulation( otherpart1ctys, this.pypop );

						// Printed only, to compare the reached share with myproportion.
						double part1target_recalc =  new Double(pycycletargetpopproduced) / new Double(pycycletargetpopproduced + pycycletargetpopproduced2) ; 
						System.out.println("part1prop target: " + myproportion + unid + " Actual target: " + part1target_recalc);

						tree_pycty.put(pycycleno2r, (ArrayList) chosenpart1ctys.clone() );
					  	tree_pycty.put(listDistrictsAssigned.size(), (ArrayList) otherpart1ctys.clone() );

					    listDistrictsAssigned.set(pycycleno2r, bb);	
						listDistrictsAssigned.add( bf );	
						break;
					}

			    }
				
			} // END DIVIDING ROUND
			else
			{
				// Advances only when the current district holds one seat, so a freshly split
				// district is examined again.
				pycycleno2r++;
			}

			System.out.println(listDistrictsAssigned);

		}
		
		
		///////////////////////////
		//List CDs and population
		///////////////////////////
		
		double[]	roundCD_pop = new double[cyclenumbers + 1];
		
		System.out.println("Preliminary Population Calculations");
		int min = 999999999; 	int max = 0;
		for (int x = 1; x <= cyclenumbers; x++)
		{
			// E.g. 690,000 people against an ideal of 700,000 prints about 98.57 percent and a
			// deviation of -10,000.
			round_population_district_districtno[x] = sumPopulation( (ArrayList) tree_pycty.get((Integer)x), pypop );
	
			if ( round_population_district_districtno[x] < min ) { min = round_population_district_districtno[x]; }
			if ( round_population_district_districtno[x] > max ) { max = round_population_district_districtno[x]; }	
				
			roundCD_pop[x] = new Double(round_population_district_districtno[x]) - pyIdealDistrictPop;
			System.out.println(Integer.toString(x) + unid + Integer.toString(round_population_district_districtno[x]) + unid + Double.toString(   100* round_population_district_districtno[x] /pyIdealDistrictPop  ) + unid + Double.toString(roundCD_pop[x]) );
		}
		// The larger absolute gap of the smallest and largest district from the ideal.
		double maxdev = Math.max( Math.abs((double)max - pyIdealDistrictPop), Math.abs((double)min - pyIdealDistrictPop) );
		System.out.println("low: "+ min + unid + "high: " + max + unid + "maxdev: " + maxdev );

		this.writeResults(maxdev, listFullUnitListCopy, list_unit_CD_myassignment, simFolder);
		
		}

	/**
	 * Sums the weights read from the lengths file over every neighbor pair leading from a unit in
	 * placecty to one in notplacecty. Only the "from_to" key in that direction is looked up; a
	 * pair with no stored weight makes the unboxing throw a NullPointerException.
	 */
	private double sumBorderWeight(ArrayList placecty, ArrayList notplacecty, ArrayList neighborlist) 
	{
		double weight_complement = new Double( 0d );
		
		for (int i = 0; i < placecty.size(); i++) 
		{
			int cty = (Integer) placecty.get(i);
			ArrayList neighbors = (ArrayList) neighborlist.get(cty);
			
			for (int j = 0; j < neighbors.size(); j++) 
			{
				int newcty = ((Integer)neighbors.get(j)).intValue();
				if (notplacecty.contains( new Integer(newcty) ))
				{
					String myed = Integer.toString(cty) + "_" +  Integer.toString(newcty);
					double add = (Double) this.list_ct_linkdist.get(myed); 
					weight_complement += add;
				}
			}
		}
		return weight_complement;
	}

	/**
	 * Writes nothing when maxdev exceeds 1,000 people. Otherwise makes a subfolder with a random
	 * unused number below 50,000 and writes ass.txt, one line per unit in ordered_pycty order,
	 * holding that unit's district number.
	 */
	private void writeResults(double maxdev, ArrayList ordered_pycty, HashMap list_unit_CD_myassignment, File simFolder) 
	{ 
		if (maxdev > (new Double(1000d))) 
		{
			System.out.println("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: " +  maxdev );
			return;
		}
		System.out.println("OUTPUT SIMFILE: "+ simFolder);

		int reps2 = 0 + (int) (Math.random() * 50000);;
		File finalsimfolder = new File(simFolder, Integer.toString(reps2));
		// Redraws until the folder name is free, so earlier results in simFolder are not
		// overwritten.
		while (finalsimfolder.exists()) 
		{
			reps2 = 0 + (int) (Math.random() * 50000);;
			finalsimfolder = new File(simFolder, Integer.toString(reps2));
		}

		finalsimfolder.mkdir();
		System.out.println("finalsimfolder: "+ finalsimfolder );

		File willwrite1 = new File(finalsimfolder, "ass.txt");
		// Empties ass.txt first because the loop below opens it in append mode.
		this.createEmptyFile(willwrite1);
		
		
				for (int j = 0; j < ordered_pycty.size(); j++) 
				{
					int cty = (Integer) ordered_pycty.get(j);
					int districtassigned = (Integer) list_unit_CD_myassignment.get( (Integer) cty);
					
					String text = Integer.toString( districtassigned );  
					File filecycle = willwrite1;
					try 
					{ 
							// Opens and closes the file for each unit; a failed write prints a
							// message and the loop moves on without that line.
							BufferedWriter out = new BufferedWriter(new FileWriter(filecycle, true));  
							out.write( text );   	
					        	out.newLine();
					        	
					        	out.close(); 
						      
					       } 
					catch (IOException e) 
					{ 
					    System.out.println("An I/O exception has occurred"); 
					    System.out.println("couldn't write to: " + filecycle);	    
					}
					
				}	
	}

	/**
	 * Adds the pypop entries of the given ids, which index the 1-based list directly; an empty
	 * list gives 0.
	 */
	private static int sumPopulation(ArrayList list_units, ArrayList pypop) 
	{
		int temppopulation = 0;
		for (int i = 0; i < list_units.size(); i++) 
		{
			int pycty = (Integer)list_units.get(i); 
			
			temppopulation += (Integer) pypop.get( pycty );
		}
		return temppopulation;
	}

	/**
	 * Breadth-first search from pycty within listuntested. Returns the last unit reached, which
	 * lies in the farthest layer, or -1 if listuntested is not all reached from pycty, which it
	 * must contain.
	 */
	private int findFarthestUnit(int pycty, ArrayList listuntested) 
	{
		// processed is both the visited set and the queue, with cp as its read index. A list
		// holding only pycty skips the loop and returns -1.
		int cp = 0;
		
		ArrayList processed = new ArrayList();
		processed.add( new Integer(pycty) );
		int jj = -1;
		
		while ( processed.size() < listuntested.size() )
		{
			if (cp >= processed.size()) 
			{
				
				System.out.println("reached: " + processed.toString() );
				return -1;
			}

			
			int pick1 = (Integer)processed.get( cp );
			cp++;
			ArrayList neighbors = (ArrayList) list_neighbors_lookup.get(pick1);
			for (int j = 0; j < neighbors.size(); j++) 
			{ 	int nn = ((Integer)neighbors.get(j)).intValue();  if ( (!processed.contains( new Integer( nn ))) & (listuntested.contains( new Integer( nn ))) )	{ processed.add( new Integer(nn) ); jj = nn; } }
		}
		return jj;
	}
	
	private static boolean isContiguous(ArrayList testcontig, ArrayList neighborlist)
	{
		boolean contig = true;
		// An empty set counts as contiguous.
		if (testcontig.size() <= 0) {return true;}
		//checkcontiguity by search
		ArrayList checkcontig = new ArrayList();
		int ctytest = (Integer)testcontig.get(0);
		checkcontig.add(new Integer(ctytest));
		
		ArrayList neighbors2 = (ArrayList) neighborlist.get(ctytest);
		ArrayList neighbors2min = new ArrayList();
		neighbors2min.clear();

		for (int q = 0; q < neighbors2.size(); q++) 
			{ 	int ucty = ((Integer)neighbors2.get(q)).intValue();
			if (testcontig.contains( new Integer( ucty ))) { neighbors2min.add(ucty); } 
			}	
		// setzero is the same list as neighbors2min and serves as a stack of reached units still
		// to expand.
		ArrayList setzero = neighbors2min;

			boolean renew = true;
			
			while (renew)
			{
				renew = false;
				int mytr = setzero.size() - 1;
				if (setzero.size() <= 0) { break; }

				// Pops from the end, records the unit as reached, and pushes its in-set neighbors
				// that are neither reached nor already waiting; the outer loop exits once the
				// stack is empty.
				while (mytr >= 0 )
				{
					int setzerotest = (Integer)setzero.get(mytr);
					setzero.remove( mytr );
						if (!checkcontig.contains(new Integer(setzerotest))) {checkcontig.add(new Integer(setzerotest));}
								
						ArrayList linkneighbor = (ArrayList) neighborlist.get(setzerotest);
						for (int j = 0; j < linkneighbor.size(); j++) 
							{ 	
							int ucty = ((Integer)linkneighbor.get(j)).intValue();
							if (setzero.contains( new Integer(ucty) )) { continue; }
							if (!checkcontig.contains( new Integer(ucty) ))
							{ 
								if (testcontig.contains( new Integer(ucty) )) { setzero.add( new Integer(ucty) ); 	renew = true; }
							} 
							}

					mytr = setzero.size() - 1;
				}
			}

		// checkcontig never holds a unit twice, so a testcontig listing a unit twice is reported
		// as not contiguous.
		if (checkcontig.size() == testcontig.size()) {contig = true;}
		else { contig = false; }

		return contig; 
	}
	
	/**
	 * Returns the file's lines in order; an IOException, including a missing file, is swallowed
	 * and whatever was read so far is returned, often an empty list.
	 */
	private static ArrayList readLines(File plfilename)
	{
		ArrayList list = new ArrayList();
		try (BufferedReader in = new BufferedReader(new FileReader (plfilename)))
		{

			String thisLine;

			while ( (  thisLine = in.readLine())!= null)
			{
				list.add(thisLine);
			}
		}
		catch (IOException e)
		{
		}
		return list;
	}
	
	 /**
	  * Rebuilds the per-unit lists from three tab-separated files: touches_java.txt (a unit id,
	  * then neighbor ids), lengths_java.txt (one weight per neighbor, same order) and
	  * votes_java.txt (a header row, then one row per unit). Row k of the first two files pairs
	  * with row k+1 of the votes file, and the unit becomes index k+1 in every list.
	  */
	 private void loadData(File simFolder) 
	 {

			ArrayList alphlist = new ArrayList();
			System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + simFolder.toString() );
			HashMap list_unit_CD_myassignment = new HashMap();
					
				File state_link = new File( simFolder, "touches_java.txt");
				File state_lengths = new File( simFolder, "lengths_java.txt");
				File state_populations = new File( simFolder, "votes_java.txt");
				

					this.pypop.clear();
					this.pycty.clear();
					this.list_neighbors_lookup.clear();
					this.pylatmin.clear();
					this.pylongmin.clear();
					this.pylatmax.clear();
					this.pylongmax.clear();
					this.stategroup.clear();
					this.pypop.add(null);
					this.pycty.add(null);
					this.list_neighbors_lookup.add(null);
					this.pylatmin.add(null);
					this.pylongmin.add(null);
					this.pylatmax.add(null);
					this.pylongmax.add(null);
					this.stategroup.add(null);

				ArrayList list_votes = readLines(state_populations);
				ArrayList list_ct2 = readLines(state_link);
				ArrayList list_len2 = readLines(state_lengths);
				
				// Columns are located by header name; a missing column gives a null index and the
				// unboxing throws.
				HashMap alt_state_var_abbrev = parseHeaderIndex((String) list_votes.get(0) );
		
				ArrayList alt_state_var_desc = new ArrayList();
				for (int ct = 0; ct < list_ct2.size(); ct++)
				{
					String lll2 = (String) list_ct2.get(ct);
					String lll3 = (String) list_len2.get(ct);
					String lll5 = (String) list_votes.get(ct+1);
		
					// Kept for the grouping pass, which uses it as an index into pycty, so
					// grouping matches the rows only when each id equals its row number plus one.
					int checkctyint = Integer.parseInt( this.getField( lll2, 0 ) );
					alt_state_var_desc.add(checkctyint);
		
					ArrayList neighborcty2 = parseIntList( this.getFieldList( lll2, 1, 999 ) );
					this.list_neighbors_lookup.add(neighborcty2);

					for (int i = 0; i < neighborcty2.size(); i++)
					{
						int num = (Integer) neighborcty2.get(i);
						// The key uses the row-based unit number then the neighbor id; e.g. row 0
						// with neighbor 7 stores "1_7".
						String myed = Integer.toString(ct+1) + "_" +  Integer.toString(num); 
		

						// Neighbor i came from field i+1 of the touches row, so its weight is
						// field i+1 of the lengths row.
						double lendist = Double.parseDouble( this.getField(lll3, i+1) );
						this.list_ct_linkdist.put(myed, lendist);
					}
		
					String pycoord = (String) this.getField( lll5, ((Integer)alt_state_var_abbrev.get("rownumber"))   );
					String pycoord2b = this.getField( lll5, ((Integer)alt_state_var_abbrev.get("TotPop"))   );
					String pycoord2 = pycoord2b;
					// A population of NA counts as 0 people.
					if ( pycoord2b.equals("NA") ) { pycoord2 = "0"; }
					this.pypop.add( Integer.parseInt( pycoord2 ) );
		
					String pycoord3 = (String) this.getField( lll5, ((Integer)alt_state_var_abbrev.get("cty"))   );
					this.pycty.add( Integer.parseInt( pycoord3 ) );
		
					String pycoord4 = (String) this.getField( lll5, ((Integer)alt_state_var_abbrev.get("mergegroup"))   );
					this.stategroup.add(pycoord4);
		
					double pycoord5 = Double.parseDouble( (String) this.getField( lll5, ((Integer)alt_state_var_abbrev.get("minlat"))   ) );
					this.pylatmin.add(pycoord5);
		
					double pycoord6 = Double.parseDouble( (String) this.getField( lll5, ((Integer)alt_state_var_abbrev.get("maxlat"))   ) );
					this.pylatmax.add(pycoord6);
					
					double pycoord7 = Double.parseDouble( this.getField( lll5, ((Integer)alt_state_var_abbrev.get("minlon"))   ) );
					this.pylongmin.add(pycoord7);
		
					double pycoord8 = Double.parseDouble( this.getField( lll5, ((Integer)alt_state_var_abbrev.get("maxlon"))   ) );
					this.pylongmax.add(pycoord8);
		
				}
				
				System.out.println("==============FINISHED FILE READING ==============" );

				this.liststate.clear();
				this.liststatepop.clear();
				this.list_ct_popcen.clear();
				this.aggvec.clear();
				this.list_state_cities.clear();
		  	   	// Groups units by cty code: liststate keeps codes in first-seen order,
		  	   	// liststatepop counts units per code (not people), and list_state_cities lists
		  	   	// unit ids per code.
		  	   	for (int pycty = 0; pycty < alt_state_var_desc.size(); pycty++)
		    	{
			  		int unitid = (Integer)alt_state_var_desc.get(pycty);
			  		int pyassignedstate = (Integer)this.pycty.get(unitid);
	
			      	//classify by county
					if (this.liststate.contains( new Integer( pyassignedstate )   )) {  }   
					else { this.liststate.add( pyassignedstate );   this.liststatepop.put( new Integer( pyassignedstate ), 0 ); }

					ArrayList list_ctys =  (ArrayList) this.list_state_cities.get(  new Integer( pyassignedstate ) );
					if (list_ctys == null) { list_ctys = new ArrayList(); } 

					int place13 = (Integer)this.liststatepop.get( new Integer( pyassignedstate ) );
			      	place13 = place13 + 1;
			      	this.liststatepop.put( new Integer( pyassignedstate ), place13 ); 
					
			      	list_ctys.add(unitid);
			      	this.list_state_cities.put(new Integer( pyassignedstate ), list_ctys);

		    	}
		 }

		/**
		 * Creates the file if absent, then opens it without append and writes nothing, so an
		 * existing file is truncated to zero length.
		 */
		private static void createEmptyFile( File cfilename )
		{
				try
				{

				   cfilename.createNewFile();

				}
				catch (IOException e) {}
				ArrayList pyalterredlist = new ArrayList();
				
				try
				{ 

					PrintWriter out = new PrintWriter(new FileWriter(cfilename));
					for(int i=0;i<pyalterredlist.size();i++)
					{
						out.println((String)pyalterredlist.get(i));
					}
					out.close();
				}

				catch (IOException e) 
			    { 
			        System.out.println("An I/O exception has occurred"); 
			        System.out.println("couldn't createnewfile: " + cfilename);	    
			    } 
		}
		
		/**
		 * Splits on the separator and parses each piece as an int; e.g. "4\t9\t" gives [4, 9],
		 * since the trailing separator leaves an empty rest that ends the loop. An empty string
		 * gives an empty list.
		 */
		private ArrayList parseIntList(String curStringLcl)	{
			ArrayList alphlist = new ArrayList();

			while ( curStringLcl.length() > 0 )
			{
				int placepos = curStringLcl.indexOf(unid);
				int inputint;
				//if no separator after the first character
				if (placepos > 0)
				{
					inputint = Integer.parseInt( curStringLcl.substring(0, placepos) );
					curStringLcl = curStringLcl.substring(placepos + 1);

				}
				else
				{
					inputint = Integer.parseInt( curStringLcl );
					curStringLcl = "";

				}
				alphlist.add(inputint);
			}
			return alphlist;
		}

		/**
		 * Returns 0-based field pymy of a separator-delimited line, dropping characters with code
		 * 34; e.g. field 1 of "a\tb\tc" is "b", and a field past the end gives "".
		 */
		private String getField( String curStringLcl, int pymy )
		{
			int fd = 0;
			String retString = "";
			for (int cc = 0; cc < curStringLcl.length(); cc++)
			{
				if (curStringLcl.charAt(cc) == unid) { fd++; }
				else if (fd == pymy && curStringLcl.charAt(cc) != 34) { retString += curStringLcl.charAt(cc); }

			}
			return retString;
		}
		
	  	/**
	  	 * Maps each header name to its 0-based column; e.g. "rownumber\tTotPop" gives rownumber=0
	  	 * and TotPop=1. A repeated name keeps its last column.
	  	 */
	  	private HashMap parseHeaderIndex(String curStringLcl)	{
	  		HashMap newHashMapLcl = new HashMap();

			int cat_counter = 0;
			String storePortion;
			while (curStringLcl.length() > 0)
			{
				int placepos = curStringLcl.indexOf(unid);

				//if a separator is left
				if (placepos >= 0)
				{

					storePortion = curStringLcl.substring(0, placepos);
					curStringLcl = curStringLcl.substring(placepos + 1);
							newHashMapLcl.put(storePortion, cat_counter);
				}
				else
				{
					newHashMapLcl.put(curStringLcl, cat_counter);
					curStringLcl = "";
				}
				cat_counter++;
			}
	  		return newHashMapLcl;
		}
	  	
	  	/**
	  	 * Returns fields 1 through 999 joined by the separator, dropping field 0 and characters
	  	 * with code 34; e.g. "5\t7\t9" gives "7\t9".
	  	 */
	  	private String getFieldList( String curStringLcl, int ufList, int utList )
		{
			int fd = 0;
			String retString = "";
			for (int cc = 0; cc < curStringLcl.length(); cc++)
			{
				if (curStringLcl.charAt(cc) == unid) 
				{ 
					fd++; 
					
					if (fd > 999 ) { break; }
					if (fd > 1 ) { 
					retString += unid; }
				}
				else if (fd > 0 && fd <= 999)
				{
					if ( 1 == 1 && curStringLcl.charAt(cc) != 34) { retString += curStringLcl.charAt(cc); }
				}
				
			}
			return retString;
		}

	  	/**
	  	 * cty codes in the order loadData first met them.
	  	 */
	  	private ArrayList liststate;
	  	/**
	  	 * Per cty code, the number of units carrying it.
	  	 */
	  	private HashMap liststatepop;
	  	/**
	  	 * Index u holds unit u's neighbor ids; index 0 is null.
	  	 */
	  	private ArrayList list_neighbors_lookup;
	  	/**
	  	 * Key "u_v" maps to the weight read from the lengths file for that neighbor pair.
	  	 */
	  	private HashMap list_ct_linkdist;
	  	private ArrayList aggvec;
	  	/**
	  	 * cty code to the list of unit ids carrying it.
	  	 */
	  	private HashMap list_state_cities;
	  	private HashMap list_ct_popcen;
	  	/**
	  	 * Index u holds unit u's cty code; selectCandidateUnits absorbs units group by group on
	  	 * this value.
	  	 */
	  	private ArrayList pycty;
	  	/**
	  	 * Index u holds unit u's population from the TotPop column.
	  	 */
	  	private ArrayList pypop;
	  	/**
	  	 * Per-unit bounds from the minlat, maxlat, minlon and maxlon columns, index 0 null.
	  	 */
	  	private ArrayList pylatmin;
	  	private ArrayList pylatmax;
	  	private ArrayList pylongmin;
	  	private ArrayList pylongmax;
	  	/**
	  	 * Text of the mergegroup column per unit.
	  	 */
	  	private ArrayList stategroup;
	  	private ArrayList pypart1cache;
	  	/**
	  	 * State data folder main sets before loadData; results go into subfolders of it.
	  	 */
	  	private File simFolder;
	  	private char unid;
}
