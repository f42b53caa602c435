/*
 * Generates 32-district plans by repeated bisection over a unit adjacency graph, and keeps only
 * the plans with the lowest boundary cost on disk. main loops without end. On each pass it picks a
 * data line, and when the output folder has room or enough passes have been skipped, it calls
 * loadFolder and then runSplit. loadFolder fills the per-unit lists, which are indexed by unit id
 * with a null at index 0, and the distances map that every split method reads. runSplit keeps
 * halving any district that holds more than one seat, using growSplit samples scored by
 * compactness. writeAssignment then scores the full plan with boundaryCost and stores it as a
 * folder named from that cost.
 */
package rendaLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * All state lives in instance fields that loadFolder refills and the split methods read, and main
 * reuses one instance on every pass.
 */
public class test_MakeSplit_backup4 {
	
	/**
	 * Number of plan folders to keep in an output folder; main sets it from column 3 of the chosen
	 * s.txt line and writeAssignment compares folder counts with it.
	 */
	private int districts;
	/**
	 * Index 0 holds null in this and the other per-unit lists, so unit id n maps straight to index
	 * n.
	 */
	private ArrayList populations = new ArrayList(); // for given unit index: total population
	/**
	 * Filled from the "cty" column of the data file; growSplit prefers growing into groups it has
	 * already entered.
	 */
	private ArrayList districtOf = new ArrayList(); //for given unit index: district that contains unit
	/**
	 * Each entry is a list of Integer unit ids parsed from the touches file; isConnected,
	 * compactness and boundaryCost all walk it.
	 */
	private ArrayList neighbors = new ArrayList(); // for given unit index: an arraylist of all adjacent units
	private ArrayList ids = new ArrayList(); //for given index: id
	private ArrayList districtIds = new ArrayList(); //unique ids of districts
	/**
	 * Filled with one count per group id in loadFolder, counting every unit listed in the touches
	 * file.
	 */
	private HashMap districtCounts = new HashMap(); //for given districtID: number of units using that ID
	private ArrayList districtList = new ArrayList();
	private HashMap unitsByDistrictIndex = new HashMap();
	/**
	 * Built in loadFolder in the same pass as districtCounts.
	 */
	private HashMap unitsByDistrict = new HashMap(); //for given districtID: a list of all units
	/**
	 * Keys look like "3_17"; compactness and boundaryCost unbox the value without a null check, so
	 * every listed neighbor pair needs a length or they throw.
	 */
	private HashMap distances = new HashMap(); //for given "unit_neighbor" key: value from the lengths file
	/**
	 * Per-unit bounding-box values from the data file, loaded alongside the other per-unit lists
	 * with the same null at index 0.
	 */
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();
	/**
	 * Folder whose data files loadFolder reads; main reassigns it on every pass.
	 */
	private File simFolder;
	/**
	 * Tab; every parser here splits on it and the printed tables join with it.
	 */
	private char separator = '\t';
  
	/****************************************************
	 * 
	 * GENERAL METHODS
	 * 
	 ****************************************************/
	public static void main(String[] args) {
		test_MakeSplit_backup4 newsim = new test_MakeSplit_backup4();
		Random randomizer = new Random();
		
		// The second base path replaces the first whenever it exists.
		File homedrive = new File("/home/user/Dropbox/");
		File windowsdrive = new File("C:/Research/Dropbox/");
		if(windowsdrive.exists())
			homedrive = windowsdrive;

		
		File basefolder = new File(homedrive + "/FairVote4/");
		// listFiles gives null if the base folder is missing, and states.length then throws.
		File[] states = basefolder.listFiles();

		int type = 0;
		
		// Counts passes that found the output folder already full; once it passes nine, a run is
		// forced so stored plans can be replaced by cheaper ones.
		int consecutivefails = 0;

		while(true) {
			type = randomizer.nextInt(states.length);
			newsim.simFolder = new File(homedrive + "/FairVote4/" + states[type].getName()); //the constructor says that this is the file, but actually its the folder name!
			
			File ssource = new File(newsim.simFolder, "s.txt");
			if(ssource.exists()){
				ArrayList sfolders = readLines(ssource);
				// Picks a line index from 2 to size-1, so the first two lines are never chosen;
				// s.txt needs at least three lines or nextInt throws.
				int choice = randomizer.nextInt(sfolders.size()-2) + 2;
				newsim.getColumn((String) sfolders.get(choice), 0);

				newsim.simFolder = new File(homedrive + "/FairVote4/AL");

				newsim.districts = Integer.parseInt(newsim.getColumn((String) sfolders.get(choice), 3));
				// mkdir does nothing when the folder already exists, so listFiles below sees
				// earlier plans.
				File simfolder = new File(newsim.simFolder, "sim" + 32);
				simfolder.mkdir();
				File[] simassfiles = simfolder.listFiles();
				// listFiles counts stored plan folders; a run happens while fewer than districts
				// are stored, or after more than nine skipped passes.
				if(simassfiles.length < newsim.districts || consecutivefails > 9 ) {
					// Must run before runSplit, which reads the per-unit lists and the distances
					// that loadFolder fills.
					newsim.loadFolder(newsim.simFolder);
					newsim.runSplit(32, simfolder);
					consecutivefails = 0;
				}
				else
					consecutivefails++;
			}
		}
	}
	
	
	
	/****************************************************
	 * 
	 * SPLIT CODE
	 * 
	 ****************************************************/
	
	private void runSplit(int proposeddistricts, File simfolder) {
		System.out.println("Starting PART 1...");
	    new Date().getTime();
	 
	    double part1propTarget;
	    
		// Maps unit id to district index; this map is what ends up written as the plan.
		HashMap district = new HashMap();
	    
	    ArrayList statewide = new ArrayList();
	    int totaltownpop1 = 0;
		// Starts at 1 because index 0 of populations is the null placeholder, so statewide lists
		// every unit id.
		for(int m = 1; m < populations.size(); ++m) {
			totaltownpop1 = totaltownpop1 + (int) populations.get(m);
			statewide.add(m);
		}
	    
	    System.out.println("STATEWIDE pop: " + totaltownpop1);
	    
	    // Example: a statewide total of 3,200,000 gives an ideal of 100,000 per district.
	    double idealDistrictPop = new Double(1.00*totaltownpop1) / new Double(32);
	    System.out.println("IdealDistrictPop: " + idealDistrictPop);
	    
	    // Snapshot of the unit order that writeAssignment uses for ass.txt and boundaryCost.
	    ArrayList statewidepoplist = (ArrayList) statewide.clone();
	    
	    
	    int firstdistrictnum = 1;
	    int[] districtpops = new int[33];
	    ArrayList row;
		HashMap votetable;
		
    
	    row = statewide;
	    // votetable maps a district index to its unit list; entry 1 starts with every unit.
	    votetable = new HashMap();
	    votetable.put(1, row);
	    
	    districtpops[1] = totaltownpop1;
	    for(int d = 2; d <= 32; ++d)
	    	districtpops[d] = 0;
	    
	    ArrayList finaldistrict = new ArrayList(); // seats held by each district index
	    finaldistrict.add(0); //placeholder for index 0
	    finaldistrict.add(32); //district 1 starts with all 32 seats
	
		// Every unit starts in district 1, which holds all 32 seats.
		for(int u = 1; u < populations.size(); ++u)
			district.put(u, 1);
		votetable.put(1, (ArrayList) statewide.clone());
	
		
		int d = 1;
		// d only advances once district d holds a single seat, so each split re-examines d with
		// its halved seat count. Example: 32 splits into 16 at index 1 and 16 at index 2, then 16
		// splits into 8 and 8 at index 3, and so on until indices 1 to 32 each hold one seat.
		while(d <= 32) {
			System.out.println("round: " + d);
			if( (int) finaldistrict.get(d) > 1) { //dont randomly split single districts
				
				// Example: 5 seats gives smallpopdistrictnum 2 and bigpopdistrictnum 3.
				int smallpopdistrictnum = new Double(Math.floor( new Double ( (int) finaldistrict.get(d) ) / new Double(2))).intValue();
				int bigpopdistrictnum = (int) finaldistrict.get(d) - smallpopdistrictnum;
				ArrayList unassigned_orig = (ArrayList) ((ArrayList) votetable.get(d)).clone();
				part1propTarget = new Double(smallpopdistrictnum)/new Double ( (int) finaldistrict.get(d));
				firstdistrictnum = d;
		    	
		    	
		    	// The target is a population share of this district alone; with 5 seats and
		    	// 250,000 people it is 0.4 × 250,000 = 100,000.
		    	double targetpoptemp3 = new Double((double) part1propTarget) * new Double( sumPopulation( unassigned_orig , populations));
		    	
		    	
		    	int tries = 0;
		    	int success = 0;
		    	// Large sentinels so the first successful sample always becomes the best.
		    	double compactnessscore = new Double(9999999.0);
		    	double mindeviation = new Double(999999.00);
		    	ArrayList bestoutcome = null;
		    	
		    	while(true) {
		    		// If none of the first 1000 growSplit calls leaves a connected remainder, one
		    		// randomSplit result is printed and the attempt is abandoned without writing a plan.
		    		if((++tries > 1000) && (bestoutcome == null)) {
		    			System.out.println("abandoned after: " + d + " 1000 unsuccessful tries...");
		    			
		    			int atries = 1;

		    			ArrayList s = null;
		    			// Retries randomSplit with no limit until its remainder is connected; the
		    			// result is only printed.
		    			while(s == null){
		    				s = randomSplit(targetpoptemp3, (ArrayList) unassigned_orig.clone());
		    				++atries;
		    			}
		    			ArrayList assigned3 = (ArrayList) s.get(0);
		    			ArrayList unassigned3 = (ArrayList) s.get(1);
		    			int samplepop4 = (int) s.get(2);

		    			double compactnessscoreSAMPLE = compactness(assigned3, unassigned3, neighbors);
		    			double mindevSAMPLE = Math.abs(samplepop4 - targetpoptemp3);
		    			System.out.println(" ANYSPLIT OUTCOME: dpcts: " + assigned3.size() + " pop: " + samplepop4
		    					+ " popdev: " + mindevSAMPLE + " compactness: "
		    					+ compactnessscoreSAMPLE + " atries: " + atries);

						return;
		    		}
		    		
		    		// growSplit changes the list it is given, so the clone keeps unassigned_orig
		    		// intact for every try.
		    		ArrayList sample = growSplit(targetpoptemp3, (ArrayList) unassigned_orig.clone());

		    		if(sample != null) {
		    			++success;
		    			ArrayList assigned2 = (ArrayList) sample.get(0);
		    			ArrayList unassigned2 = (ArrayList) sample.get(1);
		    			int samplepop2 = (int) sample.get(2);

		    			double compactnessscoreSAMPLE = compactness(assigned2, unassigned2, neighbors);
		    			
		    			double mindevSAMPLE = Math.abs(samplepop2 - targetpoptemp3);
		    			
		    			double COMPSCORESAMPLE = compactnessscoreSAMPLE;
		    			
		    			// Deviations up to 100 are free. Example: compactness 50.0 with deviation
		    			// 250 scores 300.0, while the same compactness with deviation 80 scores
		    			// 50.0.
		    			if(mindevSAMPLE > new Double(100.00))
		    				COMPSCORESAMPLE = COMPSCORESAMPLE + mindevSAMPLE;
		    			
		    			// Ties on score go to the sample with the smaller deviation.
		    			if( (COMPSCORESAMPLE < compactnessscore) 
		    					|| (COMPSCORESAMPLE == compactnessscore && mindevSAMPLE < mindeviation)){
		    				bestoutcome = (ArrayList) sample.clone();
		    				compactnessscore = COMPSCORESAMPLE;
		    				mindeviation = mindevSAMPLE;
		    			}
		    			
		    			System.out.println(" OUTCOME: dpcts: " + assigned2.size() + " pop: " + samplepop2
		    					+ " popdev: " + mindevSAMPLE + " compactness: "
		    					+ compactnessscoreSAMPLE + " score: " + COMPSCORESAMPLE + " tries: " + tries);
		    			
		    			// The best sample is applied only after six successes; once bestoutcome is
		    			// set, the 1000-try cap above no longer ends the search.
		    			if(success > 5) {
		    				ArrayList opt_assigned = (ArrayList) bestoutcome.get(0);
		    				ArrayList opt_unassigned = (ArrayList) bestoutcome.get(1);
		    				int opt_samplepop = (int) bestoutcome.get(2);
		    				
		    				int w = 0;
		    				for (w = 0; w < unassigned_orig.size(); ++w) {
		    					int upct = (int) unassigned_orig.get(w);
		    					// finaldistrict.size() is the next unused district index; on the
		    					// first split it is 2.
		    					int newdist = (int) finaldistrict.size();
		    					
		    					if(opt_assigned.contains(upct)) {
		    						newdist = firstdistrictnum;
		    					}
		    					district.put(upct, newdist);
		    				}
		    				int propTarget1_opt = (int) sumPopulation(opt_assigned, populations);
		    				int propTarget2_opt = (int) sumPopulation(opt_unassigned, populations);
		    				// Share of the population that went to the kept half, for comparison
		    				// with part1propTarget.
		    				double actualpropTarget1_opt = Double.valueOf(propTarget1_opt) / Double.valueOf(propTarget1_opt + propTarget2_opt);
		    				
		    				
		    				System.out.println("part1prop target: " + part1propTarget + separator 
		    						+ " Actual target: " + actualpropTarget1_opt + separator
		    						+ "Deviation: " + (propTarget1_opt - targetpoptemp3) );
		    				
		    				System.out.println("FINAL CHOSEN SPLIT: pop: " + opt_samplepop + separator
		    						+ "Deviation: " + (propTarget1_opt - targetpoptemp3) + " Compactness: "
		    						+ compactness(opt_assigned, opt_unassigned, neighbors) );
		    				
				    		// The new district's key equals finaldistrict.size() before the add
				    		// below, the same index given to its units above, which keeps
				    		// votetable and finaldistrict aligned.
				    		votetable.put(firstdistrictnum, (ArrayList) opt_assigned.clone());
				    		votetable.put(finaldistrict.size(), (ArrayList) opt_unassigned.clone());
				    		finaldistrict.set(firstdistrictnum, smallpopdistrictnum);//seat counts of the two new districts
				    		finaldistrict.add(bigpopdistrictnum);
				    		// Leaves the sampling loop without advancing d, so district d is
				    		// checked again with its reduced seat count.
				    		break;
		    			}
		    		}
		    	}
			}
			else{
				++d;
			}
			System.out.println(finaldistrict);
		}
	    
	    
	    
	    
		
		double[] districtdev = new double[33];
		int high = 0;
		int low = 999999999;
		
		System.out.println("Preliminary Population Calculations");
		
		for (d = 1; d <= 32; ++d) {
			// Recomputed from the final unit lists rather than tracked during the splits.
			districtpops[d] = sumPopulation((ArrayList) votetable.get(d), populations);
			
			if(districtpops[d] < low)
				low = districtpops[d];
			if(districtpops[d] > high)
				high = districtpops[d];
			
			// Example: 101,200 people against an ideal of 100,000 gives a deviation of 1200 and
			// prints 101.2 percent.
			districtdev[d] = new Double( (districtpops[d])) - idealDistrictPop;
			
			System.out.println(
					Integer.toString(d) + separator
					+ Integer.toString(districtpops[d]) + separator
					+ Double.toString(100*districtpops[d]/idealDistrictPop) + separator					
					+ Double.toString(districtdev[d]) );
		}
		
		// The larger of the two distances from the ideal, at either the most or the least populous
		// district.
		double maxdeviation = Math.max( Math.abs(high - idealDistrictPop) , Math.abs(low - idealDistrictPop) );

			System.out.println("low: " + low + separator + "high: " + high + separator
				+ "maxdev: " + maxdeviation);
		
		
		// statewidepoplist fixes the line order of the written plan.
		writeAssignment(statewidepoplist, district, simfolder);
		return;
	}

	  
	/**
	 * Grows a random connected part toward justnum, then refines it. It returns [part units,
	 * remaining units, part population], or null when the remainder is not connected. It removes
	 * units from the list it is given.
	 */
	private ArrayList randomSplit(double justnum, ArrayList unassigned) {
		  ArrayList unassigned_orig = (ArrayList) unassigned.clone();
		  int newTotal = unassigned_orig.size();
		  Random r = new Random();
		  ArrayList d1 = new ArrayList();
		  // Seed is a uniformly random unit of the set being split.
		  int nextcand = (int) unassigned.get(r.nextInt( unassigned.size()));
		  d1.add(nextcand);
		  int d1pop = (int) populations.get(nextcand);
		  unassigned.remove( (Integer) nextcand);
		  ArrayList candidates = new ArrayList();
		  candidates.clear();
		  ArrayList nlist1 = (ArrayList) neighbors.get(nextcand);
		  // The candidates list is the frontier: units still unassigned that touch the part.
		  for (int i = 0; i < nlist1.size(); ++i) {
				int neighborid1 = (int) nlist1.get(i);
				if (unassigned.contains(neighborid1)) {
					candidates.add(neighborid1);
				}
			}

		  // Every added unit touches the part, so the part stays connected and its population ends
		  // at or above justnum.
		  while (d1pop < justnum) {
				
				// The frontier must stay nonempty until the target is met, because nextInt(0)
				// throws.
				nextcand = (int) candidates.get( r.nextInt( candidates.size() ));
				d1.add(nextcand);
				d1pop = d1pop + (int) populations.get(nextcand);
				unassigned.remove( (Integer) nextcand);
				candidates.remove( (Integer) nextcand);
				ArrayList nlist2 = (ArrayList) neighbors.get(nextcand);
					for (int i = 0; i < nlist2.size(); ++i) {
						int neighborid2 = (int) nlist2.get(i);
						// The contains check keeps each unit in the frontier at most once.
						if (unassigned.contains(neighborid2) && !candidates.contains(neighborid2)) {
							candidates.add(neighborid2);
						}
					}
		  }
		  
		boolean contig = isConnected(unassigned, neighbors);
		if(!contig) {
			return null;
		}
		
		// Part and remainder must together hold every original unit; otherwise the program prints
		// and exits.
		if(d1.size() +unassigned.size() != newTotal) {
			System.out.println("VERY BAD - d1.size(): " + d1.size()
					+ " unassigned.size(): " + unassigned.size()
					+ " unassigned_orig.size(): " + newTotal );
			System.exit(0);
		}
		
		ArrayList newval = new ArrayList();
		newval.add( (ArrayList) d1.clone() ); 
		newval.add( (ArrayList) unassigned.clone() ); 
		newval.add( (int) d1pop );

		int nowtries = 1;
		double mindev = Math.abs(justnum - d1pop);
		
		// A first result within 100 of the target is returned without refinement.
		if(mindev < new Double(100.00))
			return newval;
		
		// Each of up to 199 steps moves at most one unit, across the border in the direction that
		// reduces the gap.
		while(nowtries < 200) {
			if(d1pop > justnum) { //too big, move a bordering dpct out of the district
				// Only a part unit that touches the remainder may leave, so the remainder stays
				// connected; the isConnected check keeps the part connected too.
				candidates = (ArrayList) d1.clone();
				
				while(true) {					
					if (candidates.size() == 0)
						return newval;
					int tochange = (int) candidates.get( r.nextInt( candidates.size()));
          
					candidates.remove( (Integer) tochange);
					  
					boolean returntrue = false;
					ArrayList changeneighbors = (ArrayList) neighbors.get(tochange);
					for(int i = 0; i < changeneighbors.size(); ++i ) {
						int highneigh1 = (int) changeneighbors.get(i);
						if(!unassigned.contains(highneigh1))
							continue;
						else {
							returntrue = true;
							break;
						}
					}
					if(!returntrue)
						continue;
					
					ArrayList d1temp = (ArrayList) d1.clone(); 
					d1temp.remove( (Integer) tochange); 
					boolean contig2 = isConnected(d1temp, neighbors);
					if(contig2) {
						unassigned.add(tochange);
						d1pop = d1pop - (int) populations.get(tochange);
						d1.remove( (Integer) tochange);
					}
					// The step ends after the first bordering candidate even if the move was
					// refused for breaking contiguity.
					break;
				}
			}
			else { //too small, add nearby neighbors to district
				
				// Mirror case: only a remainder unit that touches the part may join, and only if
				// what is left of the remainder stays connected.
				candidates = (ArrayList) unassigned.clone();					
				while(true) {
					if (candidates.size() == 0)
						return newval;
					int tochange = (int) candidates.get( r.nextInt( candidates.size()));
          
					candidates.remove( (Integer) tochange);
					  
					boolean returntrue = false;
					ArrayList changeneighbors = (ArrayList) neighbors.get(tochange);
					for(int i = 0; i < changeneighbors.size(); ++i ) {
						int highneigh1 = (int) changeneighbors.get(i);
						if(!d1.contains(highneigh1))
							continue;
						else {
							returntrue = true;
							break;
						}
					}
					if(!returntrue)
						continue;
					
					ArrayList unassignedtemp = (ArrayList) unassigned.clone(); 
					unassignedtemp.remove( (Integer) tochange); 
					boolean contig2 = isConnected(unassignedtemp, neighbors);
					if(contig2) {
						d1.add(tochange);
						d1pop = d1pop + (int) populations.get(tochange);
						unassigned.remove( (Integer) tochange);
					}
					break;
				}
			}
			// if the deviation improved, record dpcts into newval
			{
				double newmindev = Math.abs(justnum - d1pop);
					
				++nowtries;
				
				// newval changes only when the deviation improves, so the result is the best state
				// seen, not the last one.
				if(newmindev < mindev) {
					newval.clear();
					newval.add( (ArrayList) d1.clone() ); 
					newval.add( (ArrayList) unassigned.clone() ); 
					newval.add( (int) d1pop );
					mindev = newmindev;
					if(d1.size() +unassigned.size() != newTotal) {
						System.out.println("PROBLEM - d1.size(): " + d1.size()
								+ " unassigned.size(): " + unassigned.size()
								+ " unassigned_orig.size(): " + newTotal );
						System.exit(0);
					}
				}
			}

		}
  	  
		return newval;
	}
	
	  
	/**
	 * Same contract and return shape as randomSplit. Growth prefers frontier units from groups
	 * (districtOf) already entered, and refinement may move only units of the last group entered.
	 */
	private ArrayList growSplit(double justnum, ArrayList unassigned) {
					
		  ArrayList unassigned_orig = (ArrayList) unassigned.clone();
		  int newTotal = unassigned_orig.size();
		  Random r = new Random();
		  ArrayList d1 = new ArrayList();
		  ArrayList adistricts = new ArrayList();
		  int nextcand = (int) unassigned.get(r.nextInt( unassigned.size() ));
		  d1.add(nextcand);
		  int d1pop = (int) populations.get(nextcand);
		  unassigned.remove( (Integer) nextcand);
		  // adistricts records each group the part has entered, starting with the seed's group.
		  adistricts.add( ((Integer) districtOf.get(nextcand)).intValue() );
		  // newestdistrict stays 0 until growth enters a group other than the seed's.
		  int newestdistrict = 0;
			ArrayList candidates = new ArrayList();
			candidates.clear();
			ArrayList nlist1 = (ArrayList) neighbors.get(nextcand);
			for (int i = 0; i < nlist1.size(); ++i) {
				int neighborid1 = (int) nlist1.get(i);
				if (unassigned.contains(neighborid1)) {
					candidates.add(neighborid1);
				}
			}
			
			
			while (d1pop < justnum) {

				// prefer a candidate from a district already in adistricts
				nextcand = 0;
				ArrayList candidates_CLONE = (ArrayList) candidates.clone();
				while (candidates_CLONE.size() > 0) {

					int ctest = (int) candidates_CLONE.get(0);

					if (adistricts.contains(((Integer) districtOf.get(ctest)).intValue())) {
						nextcand = ctest;
						break;
					} else {
						candidates_CLONE.remove(0);
					}
				}
				if(nextcand == 0)
					nextcand = (int) candidates.get((int) r.nextInt(candidates.size()));
				

				// These checks only print and never stop the run.
				if (d1.contains(nextcand)) {
					System.out.println(
							"WARNING: pct: " + nextcand + " d1: " + d1.toString() );
				}

				d1.add(nextcand);
				d1pop = d1pop + (int) populations.get(nextcand);
				unassigned.remove((Integer) nextcand);

				candidates.remove((Integer) nextcand);

				if (d1.contains(nextcand) && unassigned.contains(nextcand)) {
					System.out.println("DOUBLE PROBLEM: pct: " + nextcand + " d1: "
							+ d1.toString() + " unassigned: " + unassigned.toString());
				}

				if (!unassigned_orig.contains(nextcand)) {
					System.out.println(
							"FOREIGNER: " + nextcand + " unassigned_orig: " + unassigned_orig.toString());
				}

				int currentneighbor = (int) districtOf.get(nextcand);
				// Entering a new group makes it the one that refinement below may adjust.
				if (!adistricts.contains(currentneighbor)) {
					adistricts.add(currentneighbor);
					newestdistrict = currentneighbor;
				}

				ArrayList nlist2 = (ArrayList) neighbors.get(nextcand);
				for (int i = 0; i < nlist2.size(); ++i) {
					int neighborid2 = (int) nlist2.get(i);
					if (unassigned.contains(neighborid2) && !candidates.contains(neighborid2)) {
						candidates.add(neighborid2);
					}
				}
			}
		boolean contig = isConnected(unassigned, neighbors);
		if(!contig) {
			return null;
		}
		
		
		
		// units of the most recently entered district are the ones that may change sides
		ArrayList newdistrict_assigned = new ArrayList();
		// Collects units of newestdistrict on either side of the split. If growth never left the
		// seed's group, newestdistrict is 0 and only group-0 units qualify, which can leave the
		// list empty and skip refinement.
		for(int c = 0; c < unassigned_orig.size(); ++c) {
			int key = (int) unassigned_orig.get(c);
			int val = (int) districtOf.get(key);
			if(val == newestdistrict)
				newdistrict_assigned.add(key);
		}
		
		if(d1.size() +unassigned.size() != newTotal) {
			System.out.println("VERY BAD - d1.size(): " + d1.size()
					+ " unassigned.size(): " + unassigned.size()
					+ " unassigned_orig.size(): " + newTotal );
			System.exit(0);
		}
		
		ArrayList newval = new ArrayList();
		newval.add( (ArrayList) d1.clone() ); 
		newval.add( (ArrayList) unassigned.clone() ); 
		newval.add( (int) d1pop );

		
		int nowtries = 1;
		double mindev = Math.abs(justnum - d1pop);
		
		if(mindev < new Double(100.00))
			return newval;
		
		// Refinement ends when no unit is movable or after 199 counted steps.
		while( (newdistrict_assigned.size() > 0) && (nowtries < 200) ) {
			
		if(d1pop > justnum) { //too high, move a bordering dpct out of the district
			candidates = (ArrayList) newdistrict_assigned.clone();
			while(true) {					
				if (candidates.size() == 0)
					return newval;
				int tochange = (int) candidates.get( r.nextInt( candidates.size()));
                
				candidates.remove( (Integer) tochange);
					  
				boolean returntrue = false;
				// A candidate not currently in the part is skipped without counting as a step; the
				// loop just draws another.
				if(d1.contains(tochange)) {
				ArrayList changeneighbors = (ArrayList) neighbors.get(tochange);
				for(int i = 0; i < changeneighbors.size(); ++i ) {
					int highneigh1 = (int) changeneighbors.get(i);
					if(!unassigned.contains(highneigh1))
						continue;
					
					returntrue = true;
					break;

				}
				if(!returntrue) {
					continue;
				}
					
				ArrayList d1temp = (ArrayList) d1.clone(); 
				d1temp.remove( (Integer) tochange); 
				boolean contig2 = isConnected(d1temp, neighbors);
				if(contig2) {
					unassigned.add(tochange);
					d1pop = d1pop - (int) populations.get(tochange);
					d1.remove( (Integer) tochange);
				}
				break;
				
				}
					
			}
		}
		else { //too small, add nearby neighbors to district
				
			candidates = (ArrayList) newdistrict_assigned.clone();					
				while(true) {
					if (candidates.size() == 0) {
					return newval;
					}
					
					int tochange = (int) candidates.get( r.nextInt( candidates.size()));
           
						candidates.remove( (Integer) tochange);
						  
						boolean returntrue = false;
						// Likewise, only a candidate still in the remainder can join the part.
						if(unassigned.contains(tochange) ) {
						ArrayList changeneighbors = (ArrayList) neighbors.get(tochange);
						for(int i = 0; i < changeneighbors.size(); ++i ) {
							int highneigh1 = (int) changeneighbors.get(i);
							if(!d1.contains(highneigh1))
								continue;
							else {
								returntrue = true;
								break;
							}
						}
						if(!returntrue)
							continue;
							
						ArrayList unassignedtemp = (ArrayList) unassigned.clone(); 
						unassignedtemp.remove( (Integer) tochange); 
						boolean contig2 = isConnected(unassignedtemp, neighbors);
						if(contig2) {
							d1.add(tochange);
							d1pop = d1pop + (int) populations.get(tochange);
							unassigned.remove( (Integer) tochange);
						}
						break;

						}
							
					}
				}
				// if the deviation improved, record dpcts into newval
				{
					// The best state by deviation replaces newval, as in randomSplit.
					double newmindev = Math.abs(justnum - d1pop);
						
					++nowtries;
						
					if(newmindev < mindev) {
						newval.clear();
						newval.add( (ArrayList) d1.clone() ); 
						newval.add( (ArrayList) unassigned.clone() ); 
						newval.add( (int) d1pop );
						mindev = newmindev;
						
						if(d1.size() +unassigned.size() != newTotal) {
							System.out.println("PROBLEM - d1.size(): " + d1.size()
									+ " unassigned.size(): " + unassigned.size()
									+ " unassigned_orig.size(): " + newTotal );
							System.exit(0);
						}
					}
				}

			}
		  	  
		return newval;
	}
		  
		  
	
	
	
	/**
	 * Adds the length of each adjacency that links an assigned unit to a remaining unit, so lower
	 * means a shorter shared border. Example: unit 3 touching remaining units 5 (2.0) and 9 (1.5)
	 * adds 3.5.
	 */
	private double compactness(ArrayList assigned, ArrayList unassigned, ArrayList neighbors2) {
		double sum = new Double(0);
		for(int a = 0; a < assigned.size(); ++a) {
			int pct = (int) assigned.get(a);
			ArrayList nlist = (ArrayList) neighbors2.get(pct);
			for(int n = 0; n < nlist.size(); ++n) {
				int neighbor = (int) nlist.get(n);
				if(unassigned.contains(neighbor)) {
					String key = pct + "_" + neighbor;
					sum = sum + ( (Double) distances.get(key));
				}
				}
			}
		return sum;
	}
	
	
	/**
	 * Stores the plan in its own folder under simassfolder only if its boundary cost is new and it
	 * fits among the cheapest plans kept. The folder count is held to districts by dropping the
	 * costliest plan.
	 */
	private void writeAssignment(ArrayList statewide, HashMap district, File simassfolder) {

			System.out.println("OUTPUT simfolder: " + simassfolder);

			double newBC = boundaryCost(statewide, district); //boundary cost of this plan
			
			 // The count is taken before the new folder is made, so the final deletion test sees
			 // the old total.
			 File[] existingfolders = simassfolder.listFiles();
			 double listlowBC = newBC;
			 String replacefolder = "";
			 // Every entry in the folder must parse as a number, the digits of its cost divided by
			 // 10000 (see below). replacefolder ends as the entry
			 // with the highest value above newBC. An entry equal to newBC means the plan is
			 // already stored, and nothing is written.
			 for(int r = 0; r < existingfolders.length; ++r) {
				 // Names without a dot get "0." in front, so "12345" becomes 0.12345, and times
				 // 10000 gives 1234.5; a name like "1.23456" gives 12345.6.
				 Double tempcand = Double.parseDouble((existingfolders[r].getName().contains(".") ? "" : "0.") + existingfolders[r].getName()) * 10000;
				 if(tempcand > listlowBC){
					 listlowBC = tempcand;
					 replacefolder = existingfolders[r].getName();
				 }
				 if(Double.parseDouble((existingfolders[r].getName().contains(".") ? "" : "0.") + existingfolders[r].getName()) == newBC / 10000) {
					return;
				 }
			 }
			 
			// Writes when a stored plan costs more or there is spare room; a full folder with no
			// costlier plan gets nothing.
			if(replacefolder.length() > 0 || existingfolders.length < districts ) {
            
	        	// Folder name comes from the cost: 1234.5 / 10000 gives "0.12345", and dropping
	        	// the first two characters leaves "12345". From 10000 up the name is kept whole,
	        	// e.g. "1.23456".
	        	String newsf = Double.toString(newBC / new Double(10000.0));
	        	if (newsf.startsWith("0.")) newsf = newsf.substring(2,newsf.length()); 
	        	File finalsimfolder = new File(simassfolder, newsf); 
	        	finalsimfolder.mkdir();

				System.out.println("finalsimfolder: " + finalsimfolder);
			 
			 
			 File assfile = new File(finalsimfolder, "ass.txt");
			 createEmptyFile(assfile);
	
			
			 // An empty marker file whose name is the unscaled cost.
			 File bcfile = new File(finalsimfolder, Double.toString(newBC));
			 createEmptyFile(bcfile);
			 
			 // ass.txt gets one district number per line, in statewide order; append reopens the
			 // file for each line.
			 for(int t = 0; t < statewide.size(); ++t) {
				 int unit = (int) statewide.get(t);
				 int dist = (int) district.get(unit);
				 append(assfile, Integer.toString(dist));
			 }
			}

			// Deletes the costliest stored plan only if the folder was full before this write, so
			// the count stays at districts.
			if(replacefolder.length() > 0 && existingfolders.length >= districts) {
				File df = new File(simassfolder, replacefolder); 
				deleteRecursive(df);
			}
		}

	/**
	 * Deletes depth-first, so each directory is emptied before its own delete.
	 */
	private void deleteRecursive(File folder) {
	    File[] files = folder.listFiles();
	    if(files!=null) { //null when folder is not a directory
	        for(File f: files) {
	            if(f.isDirectory()) {
	                deleteRecursive(f);
	            } else {
	                f.delete();
	            }
	        }
	    }
	    folder.delete();
	}
	
	/**
	 * Adds the length of every ordered (unit, neighbor) pair that lies in different districts. A
	 * border listed in both units' neighbor lists therefore counts twice. Every neighbor must have
	 * an entry in the district map.
	 */
	private double boundaryCost(ArrayList towns, HashMap take_to_new_district) {
		double bcost = new Double(0);
		for(int b = 0; b < towns.size(); ++b) {
			int pct = (int) towns.get(b);
			int pctdist = (int) take_to_new_district.get(pct);
			ArrayList nlist = (ArrayList) neighbors.get(pct);
			for(int n = 0; n < nlist.size(); ++n) {
				int neighbor = (int) nlist.get(n);
				int neighbordist = (int) take_to_new_district.get(neighbor);
				if(pctdist != neighbordist) {
					String key = pct + "_" + neighbor;
					bcost = bcost + ( (Double) distances.get(key));
				}
			}
			
		}
		return bcost;
	}
	
	
	
	
	
	
	/****************************************************
	 * 
	 * I/O AND UTILITY METHODS
	 * 
	 ****************************************************/
	private static int sumPopulation(ArrayList district, ArrayList populations) {
		// An empty list gives 0; the total is an int, so it wraps past Integer.MAX_VALUE.
		int totalpop3 = 0;
		for(int m = 0; m < district.size(); ++m) {
			int pct = (int) district.get(m);
			totalpop3 += (int) populations.get(pct);
		}
		return totalpop3;
	}
	
	
	/**
	 * Depth-first search from the first unit, restricted to the given units; the set is connected
	 * when the search reaches them all.
	 */
	private static boolean isConnected(ArrayList unassigned2, ArrayList nlist) {
		 boolean contig = true;
			// An empty set counts as connected.
			if(unassigned2.size() <= 0)
				return true;
		 ArrayList seennodes = new ArrayList();
		 //start from the first unit
		 int hunit_temp = (int) unassigned2.get(0);
		 seennodes.add(hunit_temp);
		 ArrayList allnodes = new ArrayList();
		 ArrayList hunit_temp_list = (ArrayList) nlist.get(hunit_temp);
		 for(int i = 0; i < hunit_temp_list.size(); ++i) {
			 int hunit_neigh = (int) hunit_temp_list.get(i);
			if(unassigned2.contains(hunit_neigh))
				allnodes.add(hunit_neigh);
		 }
				
		 // allnodes works as a stack: the last element is popped and unseen neighbors in the set
		 // are pushed.
		 while(allnodes.size() > 0) {
			 int a_last = (int) allnodes.get(allnodes.size()-1);
			 allnodes.remove(allnodes.size()-1);
			 
             if(!seennodes.contains(a_last)) {
            	 seennodes.add(a_last);
             }
           
			 ArrayList a_last_list = (ArrayList) nlist.get(a_last);
             for(int c = 0; c < a_last_list.size(); ++c) {
                 int c_neigh = (int) a_last_list.get(c);
				
					if(!allnodes.contains(c_neigh) && !seennodes.contains(c_neigh) && unassigned2.contains(c_neigh)) {
						allnodes.add(c_neigh);
					}
				}
		 }
					
		 	// Compares counts, so the unit list must not contain duplicates.
		 	if(seennodes.size() != unassigned2.size())
            	contig = false;
		 return contig;
	  }
	

	  /**
	   * Reads the data file (header plus one line per unit), the touches file (unit id, then
	   * neighbor ids) and the lengths file (parallel to touches) into the per-unit lists and the
	   * distances map.
	   */
	  private void loadFolder(File strip) {
		  
		ArrayList newneighbor;
		
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + strip.toString());
		
        File dboundactual = new File(strip, "touches_java.txt");
        File dlengthactual = new File(strip, "lengths_java.txt" );
		File pdata = new File(strip, "votes_java.txt");

		// Each list is reset and then given a null at index 0 so unit ids index them directly.
		populations.clear();
	    districtOf.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		ids.clear();
		
		populations.add(null);
		districtOf.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		ids.add(null);
		
		
		// readLines returns an empty list for a missing file, and the loop below then runs zero
		// times.
		ArrayList pdatalines = readLines(pdata);
		ArrayList boundarylines = readLines(dboundactual);
		ArrayList lengthlines = readLines(dlengthactual);
		

		
		System.out.println("tlines: " + boundarylines.size());

	    // Column names come from the first data line; later lookups need headers such as TotPop,
	    // cty, IDs and the four bound columns, or unboxing a null throws.
	    HashMap toheaders = parseHeader( (String) pdatalines.get(0));
		
	    ArrayList units_index = new ArrayList();
	   //for every line in the touches file
		for(int s = 0; s < boundarylines.size(); ++s) {
			
			// Line s of the touches and lengths files pairs with data line s+1, which skips the
			// header, and with unit id s+1.
			String line = (String) boundarylines.get(s);
			String dlengthline = (String) lengthlines.get(s);
			String line2 = (String) pdatalines.get(s + 1);
			
			int row = Integer.parseInt(getColumn(line, 0));
			
			units_index.add(row);
			newneighbor = parseIntList(getFieldRange( line, 1, 999));

			
			neighbors.add(newneighbor);
				for(int b = 0; b < newneighbor.size(); ++b) {
					int newneigh = (int) newneighbor.get(b);
					// The key uses s+1, not row, so touches lines must list units 1 to n in order
					// for keys and ids to agree.
					String newkey = (s+1) + "_" + newneigh;
					double newdist = Double.parseDouble(getColumn(dlengthline, b+1) ); //+1 skips the first column
					distances.put(newkey, newdist);
				}
			
			getColumn(line2, ((Integer) toheaders.get("rownumber")).intValue() );
			String popFunc = getColumn(line2, ((Integer) toheaders.get("TotPop")).intValue());
			String popFunc2 = popFunc;

			// A population of "NA" counts as 0.
			if(popFunc.equals("NA"))
				popFunc2 = "0";
			populations.add(Integer.parseInt(popFunc2));
				
			String districtid = getColumn(line2, ((Integer) toheaders.get("cty")).intValue());
			districtOf.add( Integer.parseInt(districtid) );
			
			String idid = getColumn(line2, ((Integer) toheaders.get("IDs")).intValue());
			ids.add(idid);
			
			double minlat = Double.parseDouble(getColumn(line2, ((Integer) toheaders.get("minlat")).intValue()) );
			minLats.add(minlat);
			double maxlat = Double.parseDouble(getColumn(line2, ((Integer) toheaders.get("maxlat")).intValue()) );
			maxLats.add(maxlat);
			double minlon = Double.parseDouble(getColumn(line2, ((Integer) toheaders.get("minlon")).intValue()) );
			minLons.add(minlon);
			double maxlon = Double.parseDouble(getColumn(line2, ((Integer) toheaders.get("maxlon")).intValue()) );
			maxLons.add(maxlon);
			
		}
		
		System.out.println("==============FINISHED FILE READING ==============");

        districtIds.clear();
		districtCounts.clear();
		districtList.clear();
		unitsByDistrictIndex.clear();
		unitsByDistrict.clear();

		// districtOf.get(uid) assumes each id from column 0 equals its position, as the keys above
		// do.
		for (int j = 0; j < units_index.size(); j++) {
			int uid = (int) units_index.get(j);
			int currentdistrict = (int) districtOf.get(uid);
			if (!districtIds.contains(currentdistrict)) {
				districtIds.add(currentdistrict);
				districtCounts.put(currentdistrict, 0); // initialize
			}
			// count the units of this district
			int oldcount = (int) districtCounts.get(currentdistrict);
			districtCounts.put(currentdistrict, oldcount + 1);

			// start a unit list for a district not seen yet
			if (!unitsByDistrict.containsKey(currentdistrict))
				unitsByDistrict.put(currentdistrict,
						new ArrayList());
			ArrayList currentoptions = (ArrayList) unitsByDistrict
					.get(currentdistrict);
			currentoptions.add(uid);
			unitsByDistrict.put(currentdistrict, currentoptions);
		}
		
	  }
	  	  
	  
  /**
   * Returns the file's lines in order; on any IOException, including a missing file, it returns
   * what was read so far, possibly an empty list, and reports nothing.
   */
  @SuppressWarnings("unchecked")
  private static ArrayList readLines(File file) {
	  ArrayList lines = new ArrayList();
	  
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
	    	}
		catch(IOException e) { 
	    	}
	
		return lines;
  }
 
  /**
   * Splits tab-separated integers: "3\t7\t12" gives [3, 7, 12], and an empty string gives an empty
   * list.
   */
  private ArrayList parseIntList(String datachunk) {
		ArrayList numberlist = new ArrayList();
						
		int nextcomma;
		while(datachunk.length() > 0) {
			int nextnum = 0;
			nextcomma = datachunk.indexOf(separator);
			if(nextcomma > 0) {
				nextnum = Integer.parseInt(datachunk.substring(0, nextcomma));
				datachunk = datachunk.substring(nextcomma + 1);
			}
			else{
				nextnum = Integer.parseInt(datachunk);
				datachunk = "";
			}
			numberlist.add(nextnum);
		}
	  
		return numberlist;
	}
  
  
  /**
   * Returns the zero-based tab field with double quotes removed, or "" when the line has fewer
   * fields; field 1 of "5\t\"AB\"\t9" is AB.
   */
  private String getColumn(String rawfield, int requestedneighbor) {
      int onneighbor = 0;
      String twnm = "";
      for(int k = 0; k < rawfield.length(); k++) {
          if(rawfield.charAt(k) == separator){
              ++onneighbor;
          }
          else if(onneighbor == requestedneighbor) {
             if(rawfield.charAt(k) != '"')
            	 twnm = twnm + rawfield.charAt(k);
          }
      }
      
      
		return twnm;
	}

  /**
   * Maps each tab-separated header name to its zero-based column; a repeated name keeps its last
   * column.
   */
  private HashMap parseHeader(String s) {
		
		HashMap headers = new HashMap();
		int entry = 0;
		String name;
		int colnum;
		
		while(s.length() > 0) {
			colnum = s.indexOf(separator);
			if(colnum >= 0) {
				name = s.substring(0, colnum);
				s = s.substring(colnum+1);
				headers.put(name, entry);
				
			} else {
				headers.put(s, entry);
				s = "";
			}
			++entry;
		}
		return headers;
	}
	
  
  /**
   * Returns fields 1 through 999 joined by tabs, with field 0 dropped and quotes removed;
   * "4\t7\t9" gives "7\t9".
   */
  private String getFieldRange(String rawfield, int onneighbor, int maxneighbors) {
		int fieldcount = 0;
		String twnm = "";
		for(int k = 0; k < rawfield.length(); k++) {
			if(rawfield.charAt(k) == separator){
				fieldcount++;
				// Stops at the thousandth tab, so fields after 999 are ignored.
				if(fieldcount > 999) {
					return twnm;
			}
		else
			if(fieldcount > 1)
				twnm = twnm + separator;
			}
		else 
			if(fieldcount > 0 && fieldcount <= 999) {
		  if(rawfield.charAt(k) != '"')
			  twnm = twnm + rawfield.charAt(k);
		}
		}	
		return twnm;
	}
	
  
  /**
   * Will make an empty file at fn; will overwrite!
   * @param fn - file path.
   **/
  private static void createEmptyFile(File fn) {
		// createNewFile makes the file if it is absent, and the FileWriter below truncates it to
		// zero length since rawdata is empty.
		try{
			File newfile = fn;
			@SuppressWarnings("unused")
			boolean success = newfile.createNewFile();
		}
		catch(IOException e) { 
		}
		
		ArrayList rawdata = new ArrayList();
		
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(fn));
			for(int r = 0; r < rawdata.size(); ++r) {
				pw.println((String) rawdata.get(r));
			}
			pw.close();
		    }
		catch(IOException e) { 
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: " + fn);
		    }
	}
  
  
  /**
   * Opens in append mode for each call and writes one line; failures are printed, not thrown.
   */
  private static void append(File fn, String rawdata) {
		try{
		BufferedWriter bw = new BufferedWriter(new FileWriter(fn, true));
		
				bw.write(rawdata);
				bw.newLine();
		bw.close();
	    }
		catch(IOException e) { 
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't write to: " + fn);
	    }
	}

}
